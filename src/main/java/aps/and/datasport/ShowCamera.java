/*
 * Draws a live camera preview on a SurfaceView and maps touches to camera controls. The surface
 * callbacks start the preview and reconfigure it when the surface changes. In onTouchEvent, a
 * two-finger pinch steps the zoom, and lifting a single finger triggers autofocus. mDist carries
 * the last finger spacing between onTouchEvent and handleZoom.
 */
package aps.and.datasport;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Spinner;

import java.io.IOException;
import java.util.List;

public class ShowCamera extends SurfaceView implements
        SurfaceHolder.Callback {
 
	private SurfaceHolder holdMe;
	private Camera theCamera;
    private Spinner spiner;
    Camera camera;
    
    float mDist;
    
    int currentZoomLevel = 0;
    
    public ShowCamera(Context context, Camera camera) {
        super(context);
         
        theCamera = camera;
        holdMe = getHolder();
        holdMe.addCallback(this);
     }
     
    public void surfaceCreated(SurfaceHolder holder) {
        try {
        	
        	// An IOException is swallowed, so the preview simply does not appear.
        	theCamera.setPreviewDisplay(holder);   
            theCamera.startPreview();
            
        } catch (IOException e) {
        }
    }

 
	
    @Override
    public boolean onTouchEvent(MotionEvent e) {
    Camera.Parameters params = theCamera.getParameters();
 
    int action = e.getActionMasked();
    if (e.getPointerCount() > 1) {
       if (action == MotionEvent.ACTION_POINTER_DOWN) {
          // A second finger going down sets the baseline spacing that later move events compare
          // against.
          mDist = getFingerSpacing(e);
       } else if (action == MotionEvent.ACTION_MOVE && params.isZoomSupported()) {
        
          theCamera.cancelAutoFocus();
          handleZoom(e, params);
       }
    } else if (action == MotionEvent.ACTION_UP) {
       handleFocus(e, params);
    }
    return true;
}

	 
	private void handleZoom(MotionEvent event, Camera.Parameters params) {
		
		   int maxZoom = params.getMaxZoom();
		   int zoom = params.getZoom();
		   float newDist = getFingerSpacing(event);
		 
		   // Each move changes the zoom by at most one step, clamped to 0..maxZoom. Example: zoom
		   // 5, max 30, fingers spreading gives 6; at zoom 0 pinching in stays 0.
		   if (newDist > mDist) {
		      //zoom in
		      if (zoom < maxZoom)
		         zoom++;
		   } else if (newDist < mDist) {
		      //zoom out
		      if (zoom > 0)
		         zoom--;
		   }
		 
		   // The baseline moves to the current spacing, so zoom keeps stepping only while the
		   // fingers keep moving.
		   mDist = newDist;
		   params.setZoom(zoom);
		   
		   theCamera.setParameters(params);
		}
	
	public void handleFocus(MotionEvent event, Camera.Parameters params) {
		   int pointerId = event.getPointerId(0);
		   int pointerIndex = event.findPointerIndex(pointerId);   
		   float x = event.getX(pointerIndex);
		   float y = event.getY(pointerIndex);
		   
		   
		   List<String> supportedFocusModes = params.getSupportedFocusModes();
		   // Autofocus is only requested when the camera lists FOCUS_MODE_AUTO; the callback
		   // ignores the result.
		   if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
		      theCamera.autoFocus(new Camera.AutoFocusCallback() {    		        	
		         @Override
		         public void onAutoFocus(boolean autoFocusSuccess, Camera camera) {		            
		                   
		         }
		      });
		   }
		}
	
 
    /**
     * Straight-line distance between the first two pointers, for example (0,0) and (3,4) gives 5.
     * It needs at least two pointers, which onTouchEvent checks first.
     */
    private float getFingerSpacing(MotionEvent event) {
       float x = event.getX(0) - event.getX(1);
       float y = event.getY(0) - event.getY(1);
       return (float)Math.sqrt(x * x + y * y);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w,
            int h) {

    	// The preview is stopped while parameters change and restarted afterwards. Picture size is
    	// 640x480 where the camera offers it, and in portrait the display is turned 90 degrees.
    	theCamera.stopPreview();
    	
    	Camera.Parameters parameters = theCamera.getParameters();      	            
		@SuppressWarnings("unused")
		List< String > scene = parameters.getSupportedSceneModes();
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
		
		// Camera.Size compares width and height in equals, so contains finds the 640x480 entry.
		if (sizes.contains(theCamera.new Size(640, 480)))
		    parameters.setPictureSize(640, 480);
		
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		    theCamera.setDisplayOrientation(90);
		}
		
		
		theCamera.setParameters(parameters);
		
		theCamera.startPreview();
		
		}
     
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }
}
