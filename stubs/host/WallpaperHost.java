// The start: does the phone's wallpaper host's part for MassEffectService under Robolectric (the
// picker's listing, the home screen's suggested size, engines with their surfaces and scroll
// offsets) and writes the preview and each home screen to PNG files.
// Run: mvn -q test -Dtest=WallpaperHost [-Dwidth=480 -Dheight=800 -DdesiredWidth=960
//      -DdesiredHeight=800 -Dscreens=5 -Dout=target/wallpaper]
package host;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import com.leon.livewallpaper.masseffect.titlescreen.MassEffectService;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperHost
{
    public static final int WIDTH = Integer.getInteger("width", 480);
    public static final int HEIGHT = Integer.getInteger("height", 800);
    public static final int DESIRED_WIDTH = Integer.getInteger("desiredWidth", 960);
    public static final int DESIRED_HEIGHT = Integer.getInteger("desiredHeight", 800);
    public static final int SCREENS = Integer.getInteger("screens", 5);

    @Test
    public void run() throws Exception
    {
        WallpaperService service = start();
        for (WallpaperInfo info : listWallpapers(service))
            System.out.println("Listed: " + info.loadLabel(service.getPackageManager()));
        File out = new File(System.getProperty("out", "target/wallpaper"));
        out.mkdirs();
        write(attach(service, true), new File(out, "preview.png"));
        WallpaperService.Engine engine = attach(service, false);
        for (int i = 0; i < SCREENS; i++)
        {
            scrollTo(engine, i);
            write(engine, new File(out, "screen-" + i + ".png"));
        }
    }

    /** The picker's part: the installed wallpapers, read from their services' meta-data. */
    public static List<WallpaperInfo> listWallpapers(Context context) throws Exception
    {
        List<WallpaperInfo> found = new ArrayList<>();
        for (ResolveInfo ri : context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA))
            found.add(new WallpaperInfo(context, ri));
        return found;
    }

    /** Binds the service, and the home screen suggests the wallpaper size. */
    public static WallpaperService start()
    {
        WallpaperService service = Robolectric.setupService(MassEffectService.class);
        WallpaperManager.getInstance(service).suggestDesiredDimensions(DESIRED_WIDTH, DESIRED_HEIGHT);
        return service;
    }

    /** Creates an engine, attaches it as the host does and gives it a surface of the screen's size. */
    public static WallpaperService.Engine attach(WallpaperService service, boolean preview)
    {
        WallpaperService.Engine engine = service.onCreateEngine();
        HostEngine window = Shadow.extract(engine);
        window.preview = preview;
        window.holder.screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // A real host calls the engine's onCreate and then onSurfaceCreated before
        // onSurfaceChanged, and it sends onVisibilityChanged. This harness calls only
        // onSurfaceChanged.
        engine.onSurfaceChanged(window.holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        return engine;
    }

    /** Sends home screen i's offsets, computed as Android's wallpaper host does. */
    public static void scrollTo(WallpaperService.Engine engine, int i)
    {
        float step = 1f / (SCREENS - 1), x = i * step;
        // Android's engine sends xPixels 0 when the desired width is not wider than the screen,
        // but here a narrower desired width gives a positive offset.
        engine.onOffsetsChanged(x, 0, step, 0, -(int) ((DESIRED_WIDTH - WIDTH) * x + 0.5f), 0);
    }

    public static Bitmap frame(WallpaperService.Engine engine)
    {
        return ((HostEngine) Shadow.extract(engine)).holder.screen;
    }

    private static void write(WallpaperService.Engine engine, File file) throws Exception
    {
        try (FileOutputStream stream = new FileOutputStream(file))
        {
            frame(engine).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wrote " + file);
    }
}
