/*
 * Builds VideoLayer and checks that it plays the raw "splash" clip in a VideoView, then closes
 * when playback completes and also when the player reports an error.
 */
package com.zaltaza.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoLayerTest {

    @Test
    public void playsTheSplashClipAndClosesWhenItEndsOrFails() {
        VideoLayer layer = Robolectric.buildActivity(VideoLayer.class).setup().get();
        // Expects the VideoView to be the first child of the activity's content frame.
        VideoView video = (VideoView) ((ViewGroup) layer.findViewById(android.R.id.content)).getChildAt(0);
        int splash = layer.getResources().getIdentifier("splash", "raw", layer.getPackageName());
        // getIdentifier returns 0 when no such resource exists, so this guards the URI comparison
        // below.
        assertTrue(splash != 0);
        assertEquals("android.resource://" + layer.getPackageName() + "/" + splash, shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertFalse(layer.isFinishing());

        // Passes a null player, so the listener must finish the activity without touching its
        // argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(layer.isFinishing());

        VideoLayer unplayable = Robolectric.buildActivity(VideoLayer.class).setup().get();
        VideoView other = (VideoView) ((ViewGroup) unplayable.findViewById(android.R.id.content)).getChildAt(0);
        // A fresh activity is used because the first is already finishing; the listener must
        // return true, which marks the error as handled.
        assertTrue(shadowOf(other).getOnErrorListener().onError(null, 1, 0));
        assertTrue(unplayable.isFinishing());
    }
}
