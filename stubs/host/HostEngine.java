// Stand-in for the window that the phone's wallpaper host gives each engine: whether the host
// attached it as a preview, and a surface whose canvas draws on the screen's Bitmap once the host
// has given one.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(WallpaperService.Engine.class)
public class HostEngine
{
    public boolean preview;
    public final Surface holder = new Surface();

    @Implementation
    protected boolean isPreview()
    {
        return preview;
    }

    @Implementation
    protected SurfaceHolder getSurfaceHolder()
    {
        return holder;
    }

    public static class Surface extends ShadowSurfaceView.FakeSurfaceHolder
    {
        public Bitmap screen;

        @Override
        public Canvas lockCanvas()
        {
            // Drawing lands on the screen Bitmap at once, whereas a real surface shows only what
            // unlockCanvasAndPost posts.
            return screen == null ? null : new Canvas(screen);
        }
    }
}
