/*
 * A live wallpaper that paints a black background, an earth image scaled to the wallpaper height
 * and several debris sprites, sliding each layer sideways at its own rate as the home screen
 * scrolls to give a parallax effect. The engine decodes every bitmap once in its constructor.
 * onSurfaceChanged stores the screen size and onOffsetsChanged stores the scroll offsets, and both
 * then call drawInit to paint one frame. drawInit locks the surface and chooses either the preview
 * path or the full wallpaper path. Load failures are collected in a string and drawn as a grey
 * text overlay.
 */
package com.leon.livewallpaper.masseffect.titlescreen;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

public class MassEffectService extends WallpaperService
{
	
    @Override
    public Engine onCreateEngine()
    {
        return new MassEffectEngine();
    }
    
    private class MassEffectEngine extends Engine
    {
    	boolean isPortraitMode = true;

    	final Paint _paint = new Paint();
    	/**
    	 * Canvas sizes come from the wallpaper manager and can be wider than the screen, while
    	 * screen sizes come from the surface; the offset fields hold the latest scroll position.
    	 */
    	float _hCanvas=0, _wCanvas=0, _hScreen=0, _wScreen=0, _offX=0, _offX_inv=1, _offX_pixel;
        /**
         * Each speed multiplies the pixel scroll offset, so a layer at 1.0 moves the full offset
         * and a layer at 0.35 moves about a third of it.
         */
        float _speed_slowest, _speed_slower, _speed_slow, _speed_normal, _speed_fast, _speed_background;
        /**
         * Makes sure the screen count is computed from the first offsets callback only.
         */
        boolean _wasInitConfigDone=false;

        SurfaceHolder _holder = getSurfaceHolder();

        int _numScreens = 1;
        
        Bitmap _bitmap_earth, _bitmap_debris1,_bitmap_debris2,_bitmap_debris3,_bitmap_debris4,_bitmap_debris5, _bitmap_me3logo;

        /**
         * Any non-empty value makes drawWallpaper draw the error overlay.
         */
        String error = "";

        public MassEffectEngine()
        {
            super();
            
        	try{
        		//get Size from wallpaper:
        		WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());

        		_hCanvas = wm.getDesiredMinimumHeight();
        		_wCanvas = wm.getDesiredMinimumWidth();

        		_speed_background = 0.15f;
        		_speed_slowest = 0.35f;
        		_speed_slower = 0.5f;
        		_speed_normal = 0.75f;
        		_speed_fast = 1.00f;

        		// Only the earth is rescaled, to the canvas height; the debris bitmaps and the
        		// logo keep their decoded size.
        		_bitmap_earth = getBitmap(R.drawable.earth, _hCanvas);
        		_bitmap_debris1 = BitmapFactory.decodeResource(getResources(), R.drawable.debris);
        		_bitmap_debris2 = BitmapFactory.decodeResource(getResources(), R.drawable.debris2);
        		_bitmap_debris3 = BitmapFactory.decodeResource(getResources(), R.drawable.debris22);
        		_bitmap_debris4 = BitmapFactory.decodeResource(getResources(), R.drawable.debris3);
        		_bitmap_debris5 = BitmapFactory.decodeResource(getResources(), R.drawable.debris33);
        		_bitmap_me3logo = BitmapFactory.decodeResource(getResources(), R.drawable.me3logo);
        	}
        	catch(Exception ex){
        		// Each failure wraps the earlier text: the first gives "Error:-a", and a second
        		// gives "Error:Error:-a-b".
        		error = "Error:"+error+"-"+ex.getMessage();
            	Log.e("#init-err", "" + ex.getMessage());
        	}
            
            // Set outside the try so the paint is configured even when loading fails.
            _paint.setAntiAlias(true);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            super.onSurfaceChanged(holder, format, width, height);

            _wScreen = width;
            _hScreen = height;

            // Redraws because sprite positions are percentages of the new screen size.
            drawInit();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset)
        {
        	if(!_wasInitConfigDone){
        		// The step is the offset fraction per screen; a step of 0.25 gives 4 + 1 = 5
        		// screens.
        		_numScreens=(int)(1F/xOffsetStep)+1;
        		_wasInitConfigDone=true;
        	}
        	
        	_offX = xOffset;
        	// Equals 1 at the leftmost screen and 0 at the rightmost; only the earth layer uses
        	// it.
        	_offX_inv = 1F-xOffset;
        	_offX_pixel= xPixelOffset;

        	drawInit();

            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                    yPixelOffset);

        }
        
        private void drawInit()
        {
            Canvas c = null;
            try
            {
                // A null canvas means the surface cannot be drawn yet, and the frame is skipped.
                c = _holder.lockCanvas();
                if (c != null)
                {
                	if (isPreview())
                		drawPreview(c);
                	else
                		drawWallpaper(c);
                }
            }
            catch (Exception ex)
            {
                Log.e("#draw-err", "" + ex.getMessage());
            }
            finally
            {
                // Runs in finally, so a locked canvas is posted even when drawing throws.
                if (c != null)
                	_holder.unlockCanvasAndPost(c);
            }

        }
        
        private void drawWallpaper(Canvas c)
        {
        	c.drawColor(Color.BLACK);

        	
        	float xp, xpInit, yp, xp2, xp2Init, yp2, xp3, xp3Init, yp3, xp4, xp4Init, yp4, xp5, xp5Init, yp5, xp6, xp6Init, yp6;
        	
        	// Each sprite's right edge sits at a percentage of the canvas width and its bottom
        	// edge at a percentage of the screen height, and then it is shifted by offset times
        	// speed. On a 960 canvas with a 100 px sprite, 55% gives 528 - 100 = 428, and an
        	// offset of -240 at speed 1 moves it to 188.
        	xpInit = getHorizontalCanvasCoord(55)-_bitmap_debris1.getWidth();
        	xp = xpInit + _offX_pixel*_speed_fast;
        	yp = getVerticalCoord(60) - _bitmap_debris1.getHeight();
        	
        	xp2Init = getHorizontalCanvasCoord(50) - _bitmap_debris2.getWidth();
        	xp2 = xp2Init + _offX_pixel*_speed_slower;
        	yp2 = getVerticalCoord(25) - _bitmap_debris2.getHeight();

        	xp3Init = getHorizontalCanvasCoord(15) - _bitmap_debris3.getWidth();
        	xp3 = xp3Init + _offX_pixel*_speed_slower;
        	yp3 = getVerticalCoord(60) - _bitmap_debris3.getHeight();
        	
        	xp4Init = getHorizontalCanvasCoord(60) - _bitmap_debris4.getWidth();
        	xp4 = xp4Init + _offX_pixel*_speed_slowest;
        	yp4 = getVerticalCoord(25) - _bitmap_debris4.getHeight();
        	
        	
        	xp5Init = getHorizontalCanvasCoord(25) - _bitmap_debris5.getWidth();
        	xp5 = xp5Init + _offX_pixel*_speed_slowest;
        	yp5 = getVerticalCoord(20) - _bitmap_debris5.getHeight();
        	
        	// This sixth sprite reuses the debris5 bitmap at another position.
        	xp6Init = getHorizontalCanvasCoord(15) - _bitmap_debris5.getWidth();
        	xp6 = xp6Init + _offX_pixel*_speed_slowest;
        	yp6 = getVerticalCoord(40) - _bitmap_debris5.getHeight();

        	
        	float earth_x, earth_y;
        	// _offX_inv goes from 1 to 0 as the user scrolls right, so the earth drifts left by
        	// 15% of the canvas width. With canvas 960, screen 480 and bitmap 800, that is -176
        	// at the left end and -320 at the right.
        	if (_bitmap_earth != null)
        	{
            	earth_x = (_wCanvas-_bitmap_earth.getWidth())-_wScreen + (_offX_inv*_wCanvas)*_speed_background;
        	
            	// Bottom-aligns the earth; after it is scaled to the canvas height this is
            	// normally 0.
            	earth_y = (_hCanvas-_bitmap_earth.getHeight());
        	
            	c.drawBitmap(_bitmap_earth, earth_x, earth_y, _paint);
        	}
        	// Drawn from back to front: the slowest layers come first, so the fastest sprite,
        	// debris1, lands on top.
        	c.drawBitmap(_bitmap_debris5, xp6,yp6, _paint);
        	c.drawBitmap(_bitmap_debris5, xp5,yp5, _paint);
        	c.drawBitmap(_bitmap_debris4, xp4,yp4, _paint);
        	c.drawBitmap(_bitmap_debris3, xp3,yp3, _paint);
        	c.drawBitmap(_bitmap_debris2, xp2,yp2, _paint);
        	c.drawBitmap(_bitmap_debris1, xp,yp, _paint);

            if (error.length() > 0)
            {
            	_paint.setColor(Color.DKGRAY);
            	// Grey band behind three text rows at y = 30, 50 and 70.
            	c.drawRect(10,10,_wCanvas,90,_paint);
            	
            	_paint.setColor(Color.WHITE);
            	_paint.setTextSize(10);
            	// Splits the message into thirds; a length of 10 gives the ranges 0–3, 3–6 and
            	// 6–10.
            	String e1 = error.substring(0,error.length()/3);
            	String e2 = error.substring(error.length()/3,(error.length()*2)/3);
            	String e3 = error.substring((error.length()*2)/3);
            	c.drawText(e1, 30,30,_paint);
            	c.drawText(e2, 30,50,_paint);
            	c.drawText(e3, 30,70,_paint);
            	
            }

        }
        
        public void drawPreview(Canvas c)
        {
        	// Anchors the earth to the screen's bottom-right corner. With no null check here, a
        	// failed earth load throws, and drawInit logs it.
        	float xp = _wScreen - _bitmap_earth.getWidth();
        	float yp = _hScreen - _bitmap_earth.getHeight();
        	float fontsize = 20;
        	_paint.setTextSize(fontsize);

        	c.drawColor(Color.BLACK);
        	
        	
        	c.drawBitmap(_bitmap_earth, xp, yp, _paint);
        	
        	_paint.setColor(Color.WHITE);
        	
        	// Three message lines start at the vertical middle, each one font size lower than the
        	// last.
        	c.drawText(getResources().getString(R.string.preview_message1), 10, _hScreen/2, _paint);
        	c.drawText(getResources().getString(R.string.preview_message2), 10, _hScreen/2+fontsize, _paint);
        	c.drawText(getResources().getString(R.string.preview_message3), 10, _hScreen/2+fontsize*2, _paint);


        }

        public Bitmap getBitmap(int bitmap_in, float new_height)
        {
        	Bitmap res=null;
        	try{
	            BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                
	            Bitmap bit = BitmapFactory.decodeResource(getResources(), bitmap_in);
	            // A 400 px tall image on an 800 px canvas gives 2, so the result is 800 px tall.
	            float newScale = new_height / bit.getHeight();
			    int width = bit.getWidth();
			    int height = bit.getHeight();

			    Matrix matrix = new Matrix();
			    // An equal scale on both axes keeps the aspect ratio, and the filter flag on
			    // createBitmap smooths the resampling.
			    matrix.postScale(newScale, newScale);
	            res= Bitmap.createBitmap(bit, 0,0,width,height,matrix,true);
        	}
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        	error = "Error:"+error+"-"+e.getMessage();
	        }
	        // Null when decoding or scaling throws; drawWallpaper then skips the earth and draws
	        // the error overlay.
	        return res;

        }
        
        public float getVerticalCoord(int percent)
        {
        	// A screen 800 px tall at 60 percent gives 480.
        	return (_hScreen*percent/100f);
        }
        
        public float getHorizontalCoord(int percent)
        {
        	return ((_wScreen*percent)/100f);
        }
        
        public float getHorizontalCanvasCoord(int percent)
        {
        	// Uses the wallpaper canvas width rather than the screen width, so positions span all
        	// the scrollable screens.
        	return (_wCanvas*percent)/100f;
        }

    }

}
