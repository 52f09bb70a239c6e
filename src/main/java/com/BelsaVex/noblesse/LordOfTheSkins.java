package com.BelsaVex.noblesse;

import android.content.Context;
import android.content.SharedPreferences;

import com.BelsaVex.R;

import java.util.HashSet;

/**
 * Process-wide store of unlocked skin numbers, kept as a string set in SharedPreferences. Skins
 * are numbered from 1.
 */
public class LordOfTheSkins {

    private static final String LOG_TAG = "LordOfTheSkins";
    private static LordOfTheSkins instance;

    private SharedPreferences prefs;
    private int totalNumOfSkins;                // contains total number of all themes available
    private int startNumOfUnlockedSkins;        // contains number of unlocked skins from start
    private int orderNumOfSkinToUnlock;         // order number of the skin waiting to be unlocked
    private String keyUnlockedSkins;            // used to access prefs
    private HashSet<String> defaultUnlockedItems;
    private HashSet<String> unlockedItems;

    private LordOfTheSkins() {

    }

    private LordOfTheSkins(Context context) {

        // A null name selects a preferences file named by the platform. All instances therefore
        // share one file.
        prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        totalNumOfSkins = context.getResources().getInteger(R.integer.total_num_of_skins);
        startNumOfUnlockedSkins = context.getResources().getInteger(R.integer.start_num_of_unlocked_skins);
        keyUnlockedSkins = context.getString(R.string.key_UnlockedSkins);
        defaultUnlockedItems = new HashSet<>();

        // For example, a start count of 3 gives {"1","2","3"}.
        for (int i = 0; i < startNumOfUnlockedSkins; i++) {
            defaultUnlockedItems.add(String.valueOf(i + 1));
        }

        // because we need to prevent returning null object
        unlockedItems = new HashSet<>(prefs.getStringSet(context.getString(R.string.key_UnlockedSkins), defaultUnlockedItems));
    }

    /**
     * The first caller's context fixes prefs and resources for the whole process. Not
     * synchronized, so it should be called on one thread.
     */
    public static LordOfTheSkins getInstance(Context context){

        if (instance == null){
            instance = new LordOfTheSkins(context);
        }

        return instance;
    }


    /**
     * Update old users data because we are not using "int" now
     * but "HashSet<String>"
     * */
    public void updateOldUsersData(Context context) {

        String oldNumOfUnlockedSkinsKey = context.getString(R.string.key_NumOfUnlockedSkins);

        if (prefs.contains(oldNumOfUnlockedSkinsKey)) {
            int numOfOldUnlockedSkins = prefs.getInt(oldNumOfUnlockedSkinsKey, startNumOfUnlockedSkins);

            // Skins from startNum+1 to the old count are added, because 1 to startNum are already
            // the defaults.
            if (unlockedItems.size() < numOfOldUnlockedSkins) {
                for (int i = (startNumOfUnlockedSkins + 1); i <= numOfOldUnlockedSkins; i++) {
                    unlockedItems.add(String.valueOf(i));
                }

                // save effects of updating old data
                SharedPreferences.Editor editor = prefs.edit();
                // Writes the same set object that is kept in memory, so memory and storage stay
                // equal.
                editor.putStringSet(keyUnlockedSkins, unlockedItems);
                editor.apply();
            }
        }
    }

    public int getTotalNumOfSkins() {
        return totalNumOfSkins;
    }


    /**
     * Checks is selected skin unlocked
     *
     * @param skinOrderNum order number of the skin, starting from one
     *
     * @return  true if the skin is unlocked and false if not
     */
    public boolean isUnlocked(int skinOrderNum) {
        return unlockedItems.contains(String.valueOf(skinOrderNum));
    }


    /**
     * Checks if any skin is locked
     *
     * @return true if any theme is locked
     * or false if all themes are unlocked
     */
    public boolean isThereAnyLockedSkin() {
        // Compares counts only. A stored number above the total can still make this report nothing
        // locked.
        return unlockedItems.size() < totalNumOfSkins;
    }


    /**
     * Set number of ordered theme that we want to unlock
     *
     * @param orderNum ordered number of theme
     */
    public void setOrderNumOfSkinToUnlock(int orderNum) {
        orderNumOfSkinToUnlock = orderNum;
    }


    /**
     * unlock the theme previously set with setOrderNumOfSkinToUnlock
     */
    public void unlockSkin() {

        // Zero or negative means nothing is pending. -1 is reset after each unlock, so a second
        // call does nothing.
        if (orderNumOfSkinToUnlock > 0) {
            unlockedItems.add(String.valueOf(orderNumOfSkinToUnlock));

            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet(keyUnlockedSkins, unlockedItems);
            editor.apply();

            orderNumOfSkinToUnlock = -1;
        }
    }


    /**
     * Finds next locked skin, searching from the number of
     * skins unlocked from start up to the total number of skins
     *
     * @return order number of the first locked skin found
     */
    public int findNextOrderNumOfSkinToUnlock() {

        // if everything is unlocked return -1
        int orderNumOfSkinToUnlock = -1;
        // The search starts at startNum itself, which is a default-unlocked skin, and ends at the
        // total inclusive. It returns -1 when every number in that range is unlocked.
        for (int i = startNumOfUnlockedSkins; i <= totalNumOfSkins; i++) {
            if (!unlockedItems.contains(String.valueOf(i))) {
                orderNumOfSkinToUnlock = i;
                break;
            }
        }

        return orderNumOfSkinToUnlock;
    }
}
