/*
 * Image view that can blank out a uniform background around a picture. When filtering is on,
 * setImageBitmap copies the pixels and takes the colour near the top-left corner as the
 * background. It turns matching pixels transparent from each end of every row inward, then shows
 * the result. setPerformFilter toggles the flag and passes the stored source back through
 * setImageBitmap, so the filtered copy is rebuilt from the original each time. onDraw draws the
 * filtered copy if one exists and filtering is on, and otherwise the source bitmap.
 */
package com.valrevio.android.ImageViewFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class FilteredImageView extends ImageView {
	private Paint mBitmapPaint;
	private int mBitmapWidth;
	private int mBitmapHeight;
	/**
	 * Decides whether setImageBitmap builds a filtered copy; it starts off, so bitmaps are shown
	 * unchanged until setPerformFilter(true).
	 */
	private boolean _performFilter = false;
	private Bitmap _sourceBitmap;
	private Bitmap _outputBitmap;
	private int _imageWidth;
	private int imageHeight;
	/**
	 * Set once a filtered copy exists and not cleared when filtering is turned off, which is why
	 * onDraw also checks _performFilter.
	 */
	private boolean outOk=false;
	
	public FilteredImageView(Context context) {
		super(context);
	}
	public FilteredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor creates the anti-aliased paint and the 2-pixel padding.
        initImageView();
	}

	public FilteredImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	/**
	 * Acts only on a real change; re-sending the stored source makes or drops the filtered copy
	 * for the new setting.
	 */
	public void setPerformFilter(boolean mUseFlag){
		if(mUseFlag != _performFilter){
			_performFilter = mUseFlag;
			setImageBitmap(_sourceBitmap);
			invalidate();
		}
	}

	

	    private final void initImageView() {
	        mBitmapPaint = new Paint();
	        mBitmapPaint.setAntiAlias(true);
	    	setPadding(2,2,2,2);
	    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Paint p = new Paint();
        p.setAlpha(0);
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), p);
        
        if (outOk && _performFilter){
        	
            Log.i("FilteredImageView","outOk && _performFilter");

            // The filtered copy is drawn unscaled at the view's top-left corner, over whatever
            // super.onDraw drew.
            canvas.drawBitmap(_outputBitmap, 0, 0, p);
        }else if(_sourceBitmap!=null){
            Log.i("FilteredImageView","if(_sourceBitmap!=null){");


            canvas.drawBitmap(_sourceBitmap, 0, 0, p);
            
        }

    }
	
    private int measureWidth(int measureSpec) {
        int preferred = _sourceBitmap.getWidth()/2;
        return getMeasurement(measureSpec, preferred);
    }

    private int measureHeight(int measureSpecHeight) {
        int preferred = _sourceBitmap.getHeight();
        return getMeasurement(measureSpecHeight, preferred);
    }

    /**
     * Example: with a spec size of 300 and a preferred size of 200, AT_MOST gives 200, EXACTLY
     * gives 300, and UNSPECIFIED gives 200.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
 
        switch(MeasureSpec.getMode(measureSpec)) {
		        case MeasureSpec.EXACTLY:
		            // This means the width of this view has been given.
		            measurement = specSize;
		            break;
		        case MeasureSpec.AT_MOST:
		            // Take the minimum of the preferred size and what
		            // we were told to be.
		            measurement = Math.min(preferred, specSize);
		            break;
		        default:
		            measurement = preferred;
		            break;
        }
 
        return measurement;
    }	
    
	@Override
	public void setImageBitmap(Bitmap sourceBmp) {
		super.setImageBitmap(sourceBmp);
		_sourceBitmap = sourceBmp;
		if (_performFilter && _sourceBitmap != null)
		{
			Bitmap m = Bitmap.createScaledBitmap(_sourceBitmap, _sourceBitmap.getWidth(), _sourceBitmap.getHeight(), false);

			int w = m.getWidth();
			int h = m.getHeight();
			int[] p = new int[w*h];
			// The pixels are copied into p, so all clearing edits the array rather than a bitmap.
			m.getPixels(p, 0, w, 0, 0, w, h);
			int bgMax = Color.WHITE;
			int bgCounter = 0;
			// sample the corners to find the background colour
			if(w>5 && h>5){
				// The pixel at (1,3) is the background guess. Any count above zero allows
				// clearing, so images wider and taller than 5 pixels are filtered and smaller ones
				// are not.
				bgMax = m.getPixel(1,3);
				bgCounter++;
				if (m.getPixel(5,h -5) == bgMax)
					bgCounter++;
				if (m.getPixel(w-5,5) == bgMax)
					bgCounter++;
				if (m.getPixel(w-5,h-5) == bgMax)
					bgCounter++;
			}
			if (bgCounter > 0){
				// clear background-coloured pixels from both edges of each row
				int rowsNumb = p.length / w;
				// This works out to w, so rows * columnNumb + cols indexes p row by row; for a 4x3
				// image, 12/4 gives 3 rows and 12/3 gives 4 columns.
				int columnNumb = p.length / h;
				for(int rows=0;rows<rowsNumb;rows++){
					for(int cols=0;cols<columnNumb;cols++){
						// Clearing stops at the first pixel that is not background, so areas of
						// that colour inside the picture are kept.
						if (!inRange(p[rows * columnNumb + cols],bgMax))
							break;
						
						p[rows * columnNumb +cols] = Color.TRANSPARENT;
					}
					
				}
				
				for(int rows=0;rows<rowsNumb;rows++){
					for(int cols=columnNumb-1;cols>=0;cols--)
					{
						if (!inRange(p[rows * columnNumb + cols],bgMax))
							break;
						
						p[rows * columnNumb +cols] = Color.TRANSPARENT;
					}
				}
				
				// A stride of w matches the row-by-row layout of p.
				_outputBitmap = Bitmap.createBitmap(p, 0, w, w, h, Bitmap.Config.ARGB_8888);
				super.setImageBitmap(_outputBitmap);
				outOk=true;
			}
		}
	}

	/**
	 * Alpha is ignored; for example (250,250,250) against white gives a diff of 5, so it counts as
	 * background.
	 */
	private boolean inRange(int evalSource, int evalBackground) {
		boolean retVal = false;
		// Colours are compared channel by channel: each of red, green and blue must differ by less
		// than 50.
		int diff = Math.max(Math.abs(Color.red(evalSource) - Color.red(evalBackground)),
				Math.max(Math.abs(Color.green(evalSource) - Color.green(evalBackground)),
						Math.abs(Color.blue(evalSource) - Color.blue(evalBackground))));
		if(diff<50){
			retVal=true;
		}
		return retVal;
	}

	
}
