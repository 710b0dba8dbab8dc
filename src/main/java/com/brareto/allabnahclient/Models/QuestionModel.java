/*
 * Question and answer text pair, one for each entry of QuestionResponse.
 */
package com.brareto.allabnahclient.Models;

public class QuestionModel {
    private String question;
    private String answer;

    public String getQuestion() { return question; }
    public String getAnswer() { return answer; }
}
