/*
 * Checks the app's two entry activities, in com.pellemex.wxapi and com.pellemex.student.wxapi, and
 * the DinDuListenActivity screen. Each is built from an explicit intent that the package manager
 * must resolve first, so an activity missing from the manifest fails before it is launched. weChat
 * builds those intents and adds wx_ext_info only when a text is given.
 */
package com.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellemex.moduler.DianDuModule.activity.DinDuListenActivity;
import com.pellemex.student.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class EntryTest extends AppTestBase {

    @Test // job 25: in both packages a WeChat "get" starts the app's launch intent, a "show" toasts extInfo (none: no toast)
    public void weChatEntries() {
        // filterEquals compares action, data, type, class and categories but ignores extras, so
        // extras on the started intent do not affect the check.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        for (Class<? extends Activity> cls : Arrays.asList(com.pellemex.wxapi.WXEntryActivity.class,
                com.pellemex.student.wxapi.WXEntryActivity.class)) {
            Activity get = Robolectric.buildActivity(cls, weChat(cls, "get", null)).setup().get();
            assertTrue(launch.filterEquals(shadowOf(get).getNextStartedActivity()));
            // Counting toasts before and after proves that a show command without extInfo shows
            // none. Reading only the latest toast's text could pick up a toast left by an earlier
            // step.
            int toasts = ShadowToast.shownToastCount();
            Robolectric.buildActivity(cls, weChat(cls, "show", null)).setup();
            assertEquals(toasts, ShadowToast.shownToastCount());
            // The class name is part of the text, so the toast found in the second round cannot be
            // one left over from the first round.
            Robolectric.buildActivity(cls, weChat(cls, "show", "来自微信 " + cls.getName())).setup();
            assertEquals("来自微信 " + cls.getName(), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test // job 26: DinDuListenActivity, declared in the manifest, opens its pager screen showing the logo page
    public void dinDuOpensPager() {
        Intent intent = new Intent().setClassName(app().getPackageName(), DinDuListenActivity.class.getName());
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
        Activity dinDu = Robolectric.buildActivity(DinDuListenActivity.class, intent).setup().get();
        // Runs work posted to the main looper during setup, so the pager's page exists before it
        // is read.
        idle();
        ViewPager pager = dinDu.findViewById(R.id.diandu_viewpage);
        assertTrue(pager.isShown());
        assertEquals(1, pager.getChildCount());
        // The logo is the first child of the pager's only page. getCreatedFromResId ties the
        // drawable to R.mipmap.logo itself, not just to any image.
        ImageView logo = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertTrue(logo.isShown());
        assertEquals(R.mipmap.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    private static Intent weChat(Class<?> cls, String command, String extInfo) {
        Intent intent = new Intent().setClassName(app().getPackageName(), cls.getName()).putExtra("wx_command", command);
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
        // Without extInfo the intent has no wx_ext_info extra at all, rather than an empty one.
        return extInfo == null ? intent : intent.putExtra("wx_ext_info", extInfo);
    }
}
