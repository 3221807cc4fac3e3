/*
 * Checks MassEffectService end to end under Robolectric. WallpaperHost starts the service with the
 * suggested size, lists it as the picker does and attaches engines, and each test reads exact
 * pixels of the Bitmap the engine drew on. frame returns the surface's own Bitmap, so a frame
 * fetched once shows the redraws that later scrollTo calls cause. Every expected coordinate comes
 * from WallpaperHost's default sizes, so running with other -Dwidth, -Dheight, -DdesiredWidth,
 * -DdesiredHeight or -Dscreens values breaks the asserts.
 */
package com.leon.livewallpaper.masseffect.titlescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import host.WallpaperHost;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// WallpaperHost's default sizes: screen 480x800, wallpaper 960x800, five home screens. The 400 px
// earth is scaled by 800/400 to 800 px; debris x is a percentage of 960 less the width, y one of
// 800 less the height. The earth's rows 20 and 780 span its centre x -125 to +125.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MassEffectServiceTest
{
    /**
     * Color.rgb gives opaque values and getPixel returns ARGB, so each probe must match exactly,
     * alpha included, which needs the layer drawn unblended at that point.
     */
    static final int BLACK = Color.BLACK, EARTH = Color.rgb(30, 90, 200),
            DEBRIS = Color.rgb(220, 40, 40), DEBRIS2 = Color.rgb(40, 200, 60),
            DEBRIS22 = Color.rgb(230, 210, 40), DEBRIS3 = Color.rgb(200, 60, 200),
            DEBRIS33 = Color.rgb(40, 200, 210);

    @Test
    public void pickerListsTheWallpaper() throws Exception
    {
        WallpaperService service = WallpaperHost.start();
        List<WallpaperInfo> listed = WallpaperHost.listWallpapers(service);

        // Exactly one service may answer the wallpaper intent, so a second wallpaper service in
        // the manifest fails this.
        assertEquals(1, listed.size());
        WallpaperInfo info = listed.get(0);
        assertEquals(MassEffectService.class.getName(), info.getServiceName());
        assertEquals(Manifest.permission.BIND_WALLPAPER, info.getServiceInfo().permission);
        assertEquals(service.getString(R.string.app_name), info.loadLabel(service.getPackageManager()));
        assertNotNull(info.loadThumbnail(service.getPackageManager()));
    }

    /**
     * The baseline loop probes rows baseline-14 to baseline: for 400, 420 and 440 near-white must
     * appear, and for 460 the expected value, baseline < 460, is false.
     */
    @Test
    public void previewPinsTheEarthBottomRightUnderThreeLines()
    {
        Bitmap frame = WallpaperHost.frame(WallpaperHost.attach(WallpaperHost.start(), true));

        // Earth at (480 - 800, 800 - 800): as tall as the screen, its right edge meets the screen's.
        assertPixels(frame, BLACK, 476, 4, EARTH, 80, 4, EARTH, 470, 400, EARTH, 80, 796);
        // Baselines at 400, 420 and 440, and no fourth line at 460.
        for (int baseline = 400; baseline <= 460; baseline += 20)
            assertEquals("line at " + baseline, baseline < 460, white(frame, baseline - 14, baseline));
    }

    @Test
    public void homeScreenPlacesTheEarthAndDebris()
    {
        Bitmap frame = WallpaperHost.frame(WallpaperHost.attach(WallpaperHost.start(), false));

        // Earth at ((960 - 800) - 480 + 960 * 0.15, 800 - 800) = (-176, 0), centre x 224.
        assertPixels(frame, BLACK, 94, 780, EARTH, 104, 780, EARTH, 224, 4, BLACK, 354, 20,
                DEBRIS2, 460, 180,     // 50%, 25%
                DEBRIS22, 126, 468,    // 15%, 60%
                DEBRIS33, 228, 148,    // 25%, 20%
                DEBRIS33, 132, 308);   // 15%, 40%

        // With no suggested height the earth can't be scaled: the debris and the error overlay show.
        WallpaperService service = WallpaperHost.start();
        // Called after start(), it replaces the 800 suggestion. The stub keeps it in static
        // fields, so every later start() restores 800 for the other tests.
        WallpaperManager.getInstance(service).suggestDesiredDimensions(960, 0);
        frame = WallpaperHost.frame(WallpaperHost.attach(service, false));
        assertPixels(frame, Color.DKGRAY, 12, 12, DEBRIS2, 460, 180);
        assertTrue(white(frame, 20, 30));
    }

    @Test
    public void scrollingMovesNearerLayersFarther()
    {
        WallpaperService.Engine engine = WallpaperHost.attach(WallpaperHost.start(), false);
        Bitmap frame = WallpaperHost.frame(engine);

        // Pixel offset -120: earth at -320 + 0.75 * 960 * 0.15 = -212; debris by -120 * speed.
        WallpaperHost.scrollTo(engine, 1);
        // scrollTo(engine, 1) gives step 0.25, x 0.25 and pixel offset -(int)(480 * 0.25 + 0.5) =
        // -120.
        assertPixels(frame, BLACK, 58, 780, EARTH, 68, 780,
                DEBRIS, 384, 464,      // 480 - 120
                DEBRIS2, 400, 180,     // 440 - 60
                DEBRIS22, 66, 468,     // 108 - 60
                DEBRIS33, 186, 148);   // 216 - 42

        // Pixel offset -480: earth at -320, its right edge drifted from x 349 to 205.
        WallpaperHost.scrollTo(engine, 4);
        // scrollTo(engine, 4) gives x 1 and offset -(int)(480 + 0.5) = -480, the last screen.
        assertPixels(frame, EARTH, 200, 780, BLACK, 210, 780,
                DEBRIS, 24, 464,       // 480 - 480
                DEBRIS3, 392, 184,     // 544 - 168
                DEBRIS33, 60, 148);    // 216 - 168
    }

    /** Triples of colour, x and y. */
    static void assertPixels(Bitmap frame, int... expected)
    {
        // The length of expected must be a multiple of three, or the last triple reads past the
        // array.
        for (int i = 0; i < expected.length; i += 3)
            assertEquals("at " + expected[i + 1] + "," + expected[i + 2], expected[i],
                    frame.getPixel(expected[i + 1], expected[i + 2]));
    }

    /** Whether rows top..bottom hold white text pixels, from x 10 on; small text is only near white. */
    static boolean white(Bitmap frame, int top, int bottom)
    {
        // Only x 10 to 199 is tested. The mask passes a pixel whose red, green and blue are each
        // 192 or more, with alpha ignored: 0xC8C8C8 passes, while 0xBFFFFF fails on red.
        for (int y = top; y <= bottom; y++)
            for (int x = 10; x < 200; x++)
                if ((frame.getPixel(x, y) & 0xC0C0C0) == 0xC0C0C0)
                    return true;
        return false;
    }
}
