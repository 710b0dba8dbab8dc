package com.brareto.allabnahclient.Models;

import java.io.Serializable;

public class BanksModel implements Serializable {
    private String name_bank;
    private String account_name;
    private String account_number;
    private String iban_number;

    public String getName_bank() { return name_bank; }
    public void setName_bank(String name_bank) { this.name_bank = name_bank; }
    public String getAccount_name() { return account_name; }
    public void setAccount_name(String account_name) { this.account_name = account_name; }
    public String getAccount_number() { return account_number; }
    public void setAccount_number(String account_number) { this.account_number = account_number; }
    public String getIban_number() { return iban_number; }
    public void setIban_number(String iban_number) { this.iban_number = iban_number; }
}
