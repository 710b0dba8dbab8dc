package com.brareto.allabnahclient.Pereferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the language the user chose ("ar" or "en"); Arabic until a choice is made.
 */
public class LanguagePrefManager {
    private final SharedPreferences mSharedPreferences;

    public LanguagePrefManager(Context context) {
        // Stored choices are read back from this file and key, so renaming either loses the saved
        // language.
        mSharedPreferences = context.getSharedPreferences("Hareth_language", Context.MODE_PRIVATE);
    }

    public String getAppLanguage() {
        return mSharedPreferences.getString("language", "ar");
    }

    /**
     * apply writes to disk in the background, but a read right afterwards already sees the new
     * value.
     */
    public void setAppLanguage(String language) {
        mSharedPreferences.edit().putString("language", language).apply();
    }
}
