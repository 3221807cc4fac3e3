// Stand-in for the phone's wallpaper manager service, in place of Robolectric's own shadow (which
// names a class that SDK 35 lacks): it keeps the wallpaper size that the home screen suggests and
// answers it, as the system does.
package host;

import android.app.WallpaperManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class HostWallpaperManager
{
    private static int desiredWidth, desiredHeight;

    @Implementation
    protected void suggestDesiredDimensions(int width, int height)
    {
        // Kept as given, even zero, which Android's wallpaper service rejects with
        // IllegalArgumentException.
        desiredWidth = width;
        desiredHeight = height;
    }

    @Implementation
    protected int getDesiredMinimumWidth()
    {
        return desiredWidth;
    }

    @Implementation
    protected int getDesiredMinimumHeight()
    {
        return desiredHeight;
    }
}
