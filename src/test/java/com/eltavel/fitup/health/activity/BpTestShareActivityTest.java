/*
 * Checks that the blood-pressure share screen shows the value and status passed as extras. It also
 * checks that tapping share writes exactly one PNG to the app's public picture folder, keeps the
 * value card visible, and starts a chooser that wraps an ACTION_SEND intent carrying a stream URI.
 */
package com.eltavel.fitup.health.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.yuyh.library.imgsel.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BpTestShareActivityTest {

    @Test
    public void showsTheValueAndSharesItAsPng() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BpTestShareActivity.class)
                .putExtra("bpValue", "118/76").putExtra("bpStatus", "Normal");
        BpTestShareActivity activity = Robolectric.buildActivity(BpTestShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("118/76", ((TextView) activity.findViewById(R.id.tv_bp_value)).getText().toString());
        assertEquals("Normal", ((TextView) activity.findViewById(R.id.tv_bp_status)).getText().toString());

        activity.findViewById(R.id.ib_share).performClick();
        File[] pictures = new File(FileUtils.createExternalPublicPath(activity)).listFiles();
        // Exactly one file is expected, so a leftover file in the folder would fail this check.
        assertEquals(1, pictures.length);
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(pictures[0])) {
            assertEquals(8, in.read(head));
        }
        // The first eight bytes must equal the fixed PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ccv_bp).getVisibility());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser; the actual send intent is carried in its EXTRA_INTENT
        // extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
