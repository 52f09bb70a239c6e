/*
 * Checks how LordOfTheSkins stores unlocked skins as a set of number strings in preferences and
 * reads them back. restarted() clears the static instance so that getInstance builds a new one
 * from what was saved, as happens after an app restart.
 */
package com.BelsaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.BelsaVex.noblesse.LordOfTheSkins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

public class LordOfTheSkinsTest extends ClockTestSupport {

    private LordOfTheSkins restarted() {
        ReflectionHelpers.setStaticField(LordOfTheSkins.class, "instance", null);
        return LordOfTheSkins.getInstance(app);
    }

    @Test
    public void anOldUnlockedCountBecomesTheSavedSetThatSurvivesARestart() {
        // An old whole-number count of 5 is turned into the set "1" to "5" when MainActivity is
        // created.
        prefs.edit().putInt(app.getString(R.string.key_NumOfUnlockedSkins), 5).commit();
        Robolectric.buildActivity(MainActivity.class).create();

        assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3", "4", "5")),
                prefs.getStringSet(app.getString(R.string.key_UnlockedSkins), null));
        LordOfTheSkins lord = restarted();
        assertTrue(lord.isUnlocked(5));
        assertFalse(lord.isUnlocked(6));
    }

    @Test
    public void theNextSkinToUnlockIsTheFirstLockedOneAndNoneWhenAllAreUnlocked() {
        assertEquals(4, LordOfTheSkins.getInstance(app).findNextOrderNumOfSkinToUnlock());
        unlockSkins("1", "2", "3", "4", "6");
        // The next skin is the first gap, 5, not one past the highest unlocked, which would be 7.
        assertEquals(5, restarted().findNextOrderNumOfSkinToUnlock());
        unlockSkins("1", "2", "3", "4", "5", "6");
        LordOfTheSkins lord = restarted();
        assertEquals(-1, lord.findNextOrderNumOfSkinToUnlock());
        assertFalse(lord.isThereAnyLockedSkin());
    }

    @Test
    public void unlockSkinUnlocksTheSetSkinOnceAndNothingWithoutOne() {
        LordOfTheSkins lord = LordOfTheSkins.getInstance(app);
        lord.unlockSkin();
        assertTrue(lord.isThereAnyLockedSkin());
        // With no skin chosen to unlock, unlockSkin writes nothing to preferences.
        assertFalse(prefs.contains(app.getString(R.string.key_UnlockedSkins)));

        lord.setOrderNumOfSkinToUnlock(6);
        lord.unlockSkin();
        assertTrue(restarted().isUnlocked(6));
        lord.setOrderNumOfSkinToUnlock(5);
        // Unlocking 5 twice adds it only once: the three default skins plus 6 and 5 make a set of
        // 5.
        lord.unlockSkin();
        lord.unlockSkin();
        assertEquals(5, prefs.getStringSet(app.getString(R.string.key_UnlockedSkins), null).size());
    }
}
