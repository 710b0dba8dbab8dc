/*
 * Bank account entry that Gson fills from JSON keys of the same names. Serializable lets it travel
 * in Intent extras or bundles.
 */
package com.brareto.allabnahclient.Models;

import java.io.Serializable;

public class BanksModel implements Serializable {
    private String name_bank;
    private String account_name;
    private String account_number;
    private String iban_number;

    public String getName_bank() { return name_bank; }
    public String getAccount_name() { return account_name; }
    public String getAccount_number() { return account_number; }
    public String getIban_number() { return iban_number; }
}
