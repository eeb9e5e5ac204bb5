// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.FragmentUtils (the only served version
// takes androidx types, so it is not a dependency); only what the app calls, on support-library
// Fragment/FragmentManager types, written from its callers.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds and replaces fragments in a container, optionally on the back stack. Each back stack entry
 * is named by the tag of the fragment it added, which is how getFragmentsInStack finds them.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    public static void add(FragmentManager fm, Fragment add, int containerId) {
        add(fm, add, containerId, false, 0, 0);
    }

    public static void add(FragmentManager fm, Fragment add, int containerId,
                           boolean isAddStack, int enterAnim, int exitAnim) {
        String tag = tagOf(add);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim);
        ft.add(containerId, add, tag);
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    public static void replace(FragmentManager fm, Fragment fragment, int containerId, boolean isAddStack) {
        String tag = tagOf(fragment);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment, tag);
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /** The fragments that were added on the back stack and are still there, oldest first. */
    public static List<Fragment> getFragmentsInStack(FragmentManager fm) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    /** Pops the whole back stack. */
    public static void popAll(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** A tag unique to this fragment object. */
    private static String tagOf(Fragment fragment) {
        return fragment.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(fragment));
    }
}
