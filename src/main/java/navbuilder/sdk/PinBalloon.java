/*
 * Draws a map pin's bitmap and, when highlighted, a bubble above it built from a left cap, tiled
 * filler, a piece centered on the pin and a right cap, holding a bold title and a plain subtitle.
 * computeScreenPosition gives the pin tip on screen, interpolating during a zoom; fitLabelRect
 * sizes and places the bubble, preferring a rectangle from the renderer's label cache, and
 * drawPinAt draws from that. requestAddress fills the title by reverse geocoding and calls
 * notifyChanged on the config when an answer, timeout or error arrives. Text sizes come from
 * initDimensions, run inside fitLabelRect, so that call must precede text drawing.
 */
package navbuilder.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.geocode.ReverseGeocodeInformation;
import com.alvatec.map.geocode.ReverseGeocodeListener;
import com.alvatec.map.geocode.ReverseGeocodeRequest;
import navbuilder.sdk.MapView2.EngineConfig;

public class PinBalloon extends PinOverlay
{
    private static final float TITLE_TEXT_SIZE = 18;
    private static final float SUBTITLE_TEXT_SIZE = 12;
    private static final int TITLE_TOP_MARGIN = 4;
    static final int TEXT_COLOR = 0xff000000;
    static final int PADDING = 7;
    /**
     * One Paint for every balloon; getPaint resets it on each call, so each user must set every
     * attribute it needs just before measuring or drawing.
     */
    private static Paint sharedPaint = null;
    
    /**
     * Density-scaled pixel sizes; they stay zero until fitLabelRect misses the label cache and
     * runs initDimensions.
     */
    private float titleTextSize, subtitleTextSize;
    private float density;
    private int padding;
    
    
    public Pin pin;
    /**
     * Set by fitLabelRect when the label cache already has a rectangle for this pin; drawPinAt
     * then asks the cache to draw at tapX, tapY instead of drawing the bubble pieces.
     */
    private boolean hasCachedHit = false;
    private int tapX;
    private int tapY;
    /**
     * At most one request is tracked; starting another cancels this one first.
     */
    private ReverseGeocodeRequest reverseGeocodeRequest = null;

    public PinBalloon(Pin pin)
    {
    	
        super(1);
        this.pin = pin;
    }

    @Override
    public void drawPin(Canvas c, Rectangle updateProjection,
    		EngineConfig config, boolean isAnimating)
    {
        drawPinAt(c, config, 0, 0);
    }

    public final void drawPinAt(Canvas canvas, final EngineConfig config, int xoff, int yoff)
    {
    	int x;
    	int y;

        // Fills screenPos with the pin tip; x and y then step back by the image's tip offset to
        // the bitmap's top-left corner.
        computeScreenPosition(config, this.screenPos);

        PinImage pinImg = pin.getPinImage();

    	if (pinImg != null) {
    		x = this.screenPos[0] - pinImg.getTipX();
    		y = this.screenPos[1] - pinImg.getTipY();

    		y += yoff;

    		Rectangle screenRect = config.getScreenRect();

    		boolean visible = false;
    		// A pin counts as visible when its bitmap rectangle meets the screen or, if
    		// highlighted, when its bubble does, so a highlighted pin just off screen still draws;
    		// fitLabelRect overwrites pinBounds with the bubble rectangle for that second test.
    		Rectangle pinBounds = getPinBounds(config);

    		if(pinBounds.intersects(screenRect)){
    			visible = true;
    		}else if(highlighted){
				fitLabelRect(config, pinBounds);
				if(!pinBounds.intersects(screenRect)){
					visible = false;
				}else
					visible = true;
			}

    		if (visible) {        
                android.graphics.Bitmap img = pinImg.getImage();

                // A missing bitmap ends drawing here, so no bubble is drawn either.
                if(img == null)
                {
                    return;
                }
            	
            	canvas.drawBitmap(img, (float)x, (float)y, null);

                if (this.highlighted)
                {
                    PinImage leftParenthsis = MapLayerManager.getBubbleImage(0);
                    PinImage rightParenthsis = MapLayerManager.getBubbleImage(2);
                    PinImage parenthesis1 = MapLayerManager.getBubbleImage(3);
                    PinImage parenthesis2 = MapLayerManager.getBubbleImage(1);

                    Rectangle rect = new Rectangle();

                    // Also refreshes hasCachedHit and, on a cache miss, the density-scaled text
                    // sizes used below.
                    fitLabelRect(config, rect);

                    if (hasCachedHit) {
                        config.getRenderer().getLabelCache().drawLabel(canvas, this.pinId, tapX, tapY);
                    } else {

                        int top = rect.getTop();

                        canvas.drawBitmap(leftParenthsis.getImage(),
                                rect.getLeft(), top, null);

                        // start, mid and end are the x positions just after the left cap, of the
                        // centered piece and of the right cap. Before any edge clamping in
                        // fitLabelRect, start lies a whole number of filler widths left of mid, so
                        // the first loop ends exactly at mid.
                        int start = rect.getLeft()
                                + leftParenthsis.getImage().getWidth();
                        int mid = screenPos[0] - parenthesis1.getImage().getWidth()/2;
                        int end = rect.getLeft() + rect.getWidth()
                                - rightParenthsis.getImage().getWidth();

                        int tmpWidth = parenthesis2.getImage().getWidth();

                        for (int i = start; i < mid; i += tmpWidth) {
                            canvas.drawBitmap(parenthesis2.getImage(), i, top, null);
                        }

                        canvas.drawBitmap(parenthesis1.getImage(), mid, top, null);

                        for (int i = mid + parenthesis1.getImage().getWidth();
                            i < end; i += tmpWidth) {
                            canvas.drawBitmap(parenthesis2.getImage(), i, top, null);
                        }

                        canvas.drawBitmap(rightParenthsis.getImage(), end, top, null);

                        // The same text width limit fitLabelRect used when sizing the bubble:
                        // screen width less both caps.
                        int maxTextWidth = config.getScreenRect().getWidth() -
                            rightParenthsis.getImage().getWidth()
                            - leftParenthsis.getImage().getWidth();

                        Paint paint = getPaint();
                        // count first holds the density-scaled top margin for the title baseline,
                        // then the title's font spacing, so the subtitle sits one title line
                        // lower.
                        int count = (int)(TITLE_TOP_MARGIN * density);
                        paint.setColor(TEXT_COLOR);
                        paint.setTypeface(Typeface.DEFAULT_BOLD);
                        paint.setTextSize(titleTextSize);
                        paint.setAntiAlias(true);

                        Paint.FontMetrics metrics = paint.getFontMetrics();

                        if(pin.getTitle()!=null)
                        {
                            String title = truncateText(pin.getTitle(),
                                maxTextWidth, titleTextSize, true);

                            float s = top - metrics.ascent;	// Move the text down so the ascent fits.
                            canvas.drawText(title, start, count+s, paint);
                        }

                            count = (int)paint.getFontSpacing();

                        paint.setTypeface(Typeface.DEFAULT);
                        paint.setTextSize(subtitleTextSize);

                        // length() is called on the subtitle, so getSubTitle must not return null
                        // here; an empty subtitle is simply not drawn.
                        if (pin.getSubTitle().length() > 0)
                        {
                            String alias = truncateText(pin.getSubTitle(),
                                maxTextWidth, subtitleTextSize, false);
                            canvas.drawText(alias, start,
                                count + (top - metrics.ascent) - 1,
                                paint);
                        }
                    }
                }
            }

        }
    }

    /**
     * Only the newest request is tracked; it uses the pin's coordinates at the moment of the call.
     */
    protected final void startReverseGeocode(NBIContext context,
    	ReverseGeocodeListener listener) {

        cancelReverseGeocode();

        reverseGeocodeRequest = new ReverseGeocodeRequest(
            context, getLatitude(), getLongitude(), false, listener);
        reverseGeocodeRequest.startRequest();
    }
    
    /**
     * Shows the not-available state, then replaces the title with the getting-address string while
     * the lookup runs. A cancelled request calls nothing, leaving that title in place.
     */
    public void requestAddress(final EngineConfig config) {
    	
    	PinBalloon balloon = this;
            setUnavailableAddress(config);

            pin.setTitle(config.getStrings().getString(
                "pin_getting_address"));

            startReverseGeocode(config.getNBIContext(), new ReverseGeocodeListener() {

                @Override
                public final void onRequestStart(NBIRequest nbirequest) {
                }

                @Override
                public final void onRequestProgress(int progress, NBIRequest req)
                {
                }

                @Override
                public final void onReverseGeocode(
                    ReverseGeocodeInformation info, ReverseGeocodeRequest req)
                {
                    // The title is cleared before setPlace, so if setPlace leaves it empty the
                    // drag-to-move string is shown; any title setPlace leaves is kept.
                    MapLocation loc = info.getMapLocation();
                    String title = loc.getAreaName();
                    Place place = new Place(title, loc);

                    balloon.pin.setTitle("");

                    balloon.pin.setPlace(place);

                    if (balloon.pin.getTitle().length() == 0) {
                        balloon.pin.setTitle(
                            config.getStrings().getString(
                                "pin_drag_to_move"));
                    }

                    balloon.pin.setValidPlaceInfo(true);
                    config.notifyChanged(config, null);
                }

                @Override
                public final void onRequestComplete(NBIRequest nbirequest) {
                }

                @Override
                public final void onRequestCancelled(NBIRequest nbirequest) {
                }

                @Override
                public final void onRequestTimeOut(NBIRequest nbirequest) {
                	// Timeout and error both fall back to the not-available title with an empty
                	// subtitle.
                	balloon.setUnavailableAddress(config);
                    config.notifyChanged(config, null);
                }

                @Override
                public final void onRequestError(NBIException nbiexception,
                    NBIRequest nbirequest) {
                	balloon.setUnavailableAddress(config);
                    config.notifyChanged(config, null);
                }
            });
    }

    
    /**
     * During a zoom the pin is projected once into fromScreen and toScreen, again only if the
     * map's screen center moves, and placed between them by zoom progress; otherwise it is
     * projected directly and zoom-scaled when the config says so.
     */
    protected final void computeScreenPosition(EngineConfig config, int screen[]){
    	MapAnimationController zac = config.getAnimationController();
    	
    	if( zac != null && zac.isZooming() ){
    		MercatorProjection proj = (MercatorProjection)config.getProjection();
    		
    		int mapCenter[] = new int[2];
    		proj.getScreenCenter(mapCenter);
    		
    		//Check if the map center has moved. If it has, we need
    		//to re-project the coordinates because the screen coordinates 
    		//projected depend on the map screen center.
    		if(mapCenter[0] != lastScreenPos[0] || mapCenter[1] != lastScreenPos[1]){
    			projected = false;
    			lastScreenPos[0] = mapCenter[0];
    			lastScreenPos[1] = mapCenter[1];
    		}
    		
    		if(!projected){
    			projected = true;
    			proj.projectZoom(getLatitude(), getLongitude(), fromScreen,toScreen);
    		}
    		
    		screen[0] = toScreen[0];
    		screen[1] = toScreen[1];

    		//the zoom center may not stay in the same place for all phones and
    		//all map sizes. Compute the points assuming a centered zoom center 
    		//and interpolating those points based on the actual zoom center,
    		//provide a correct position to render the item to screen.
    		if((fromScreen[0] != toScreen[0]) || (fromScreen[1] != toScreen[1])){
    			final float progress = zac.getZoomProgress();
    			// With fromScreen (100, 200), toScreen (160, 140) and progress 0.5 the point is
    			// (130, 170); the int cast drops any fraction toward zero.
    			screen[0] = fromScreen[0] + (int)((toScreen[0] - fromScreen[0]) * progress);
    			screen[1] = fromScreen[1] + (int)((toScreen[1] - fromScreen[1])* progress);
    		}
    	}else{

            // Setting projected false makes the first call of the next zoom reproject whatever the
            // center is.
            projected = false;
            lastScreenPos[0] = -1;
            lastScreenPos[1] = -1;

    		computeScreenPoint(getLatitude(), getLongitude(), config, screen);
    		
    		if(config.isZoomScaled()){
    	        Scaling.ZoomScaler.scale(config.getZoomScale(), screen);
    		}
    	}
    	
    }
    
    /**
     * Returns true only on a label-cache hit, copying the cached rectangle. On a miss it measures
     * the trimmed title and subtitle, builds the bubble rectangle around the pin and returns
     * false, though rect is filled in both cases.
     */
    public final boolean fitLabelRect(EngineConfig config, Rectangle rect) {

        computeScreenPosition(config, this.screenPos);
        int y = this.pin.getPinImage().getTipY();
        hasCachedHit = false;

        // The cache is looked up by pinId and the point at the top of the pin bitmap straight
        // above the tip.
        Rectangle savedRect =
            config.getRenderer().getLabelCache().findLabelRect(pinId, screenPos[0], screenPos[1] - y);

        if (savedRect != null) {
            rect.set(savedRect);
            tapX = screenPos[0];
            tapY = screenPos[1] - y;
            hasCachedHit = true;
            return true;
        }

        // The NBIContext's internal object must be an AndroidMapHost, or this cast throws
        // ClassCastException.
        final Context context = ((AndroidMapHost)config.getNBIContext().getInternalObject()).getContext();

        Rectangle area = config.getScreenRect();

        PinImage leftParenthsis = MapLayerManager.getBubbleImage(0);
        PinImage rightParenthsis = MapLayerManager.getBubbleImage(2);
        PinImage parenthesis1 = MapLayerManager.getBubbleImage(3);
        PinImage parenthesis2 = MapLayerManager.getBubbleImage(1);

        int maxTextWidth = area.getWidth() -
            (rightParenthsis.getImage().getWidth() +
            leftParenthsis.getImage().getWidth());

        int width = 0;
        int height = 0;

        initDimensions(context);

        String ti = new String("123");
        String al = new String("456");

        String title =
        	((pin.getTitle() != null) ? pin.getTitle() : ti);
        String alias =
        	((pin.getSubTitle().length() > 0) ? pin.getSubTitle() : al);

        String trimmedTitle = truncateText(
            title, maxTextWidth, titleTextSize, true);
        String trimmedAlias = truncateText(
            alias, maxTextWidth, subtitleTextSize, false);

        int aliasWidth = 0;
        int titleWidth = 0;
        height = 0;

        int dimension[] = new int[2];

        {
            Rect bounds = new Rect();

            // Empty text is measured as three dots, so neither line measures zero width.
            if (trimmedTitle.length() == 0) {
                trimmedTitle = "...";
            }

            if (trimmedAlias.length() == 0) {
                trimmedAlias = "...";
            }

            initDimensions(context);

            {
                // Measure the label text with a TextView's paint.
                TextView text = new TextView(context);
                TextPaint paint = text.getPaint();

                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(titleTextSize);
                paint.setAntiAlias(true);

                paint.getTextBounds(
                    trimmedTitle, 0, trimmedTitle.length(), bounds);

                titleWidth = bounds.width();

                height += bounds.height() + padding;

                paint.setTextSize(subtitleTextSize);
                paint.setTypeface(Typeface.DEFAULT);

                paint.getTextBounds(
                    trimmedAlias, 0, trimmedAlias.length(), bounds);

                aliasWidth = bounds.width();

                height += bounds.height() + padding;
            }
        }

        width = ((titleWidth > aliasWidth) ? titleWidth : aliasWidth);

        final PinImage middle = MapLayerManager.getBubbleImage(0);
        // The bubble is never shorter than the getBubbleImage(0) bitmap, and below never narrower
        // than the centered piece.
        height = (middle.getImage().getHeight() > height) ?
        	middle.getImage().getHeight() : height;

        dimension[0] = width;
        dimension[1] = height;

        if (dimension[0] < parenthesis1.getImage().getWidth()) {
            dimension[0] = parenthesis1.getImage().getWidth();
        }

        // The top lies the centered piece's height above the pin bitmap's top edge, which is tipY
        // above the tip.
        int l = screenPos[1] - parenthesis1.getImage().getHeight() - y;

        // left centers the text width on the pin; leftSpacing is where the right cap must end, one
        // cap width past the text.
        int left = screenPos[0] -  dimension[0] / 2;
        int leftSpacing = left + dimension[0]
            + rightParenthsis.getImage().getWidth();

        int tb = screenPos[0] - parenthesis1.getImage().getWidth()/2;

        int width2 = parenthesis2.getImage().getWidth();

        // Steps left from the centered piece in filler widths until at or past left, so tiles meet
        // the piece with no gap: with tb 100, left 80 and filler 8, tmp goes 100, 92, 84, 76, and
        // the rectangle starts one left-cap width before 76.
        int tmp = tb;
        while (tmp > left) {
            tmp -= width2;
        }

        rect.setLeft(tmp - leftParenthsis.getImage().getWidth());

        tmp = tb + parenthesis1.getImage().getWidth();

        // Likewise steps right from the piece's right edge until reaching leftSpacing; that point
        // becomes the rectangle's right edge.
        while (tmp < leftSpacing) {
            tmp += width2;
        }

        rect.setWidth(tmp - rect.getLeft());
        rect.setTop(l);
        rect.setHeight(dimension[1]);

        int half = leftParenthsis.getImage().getWidth()
            + parenthesis1.getImage().getWidth()/2;

        // A bubble past the left edge moves to 0 unless the pin is within half of that edge, in
        // which case it starts half left of the pin, partly off screen. The right edge mirrors
        // this: screen 480, rect width 200, pin x 400 and half 20 give 420 < 480, so left becomes
        // 280.
        if (rect.getLeft() < 0) {
            if (screenPos[0] - half <= 0) {
                rect.setLeft(screenPos[0] - half);
            } else {
                rect.setLeft(0);
            }
        } else if (rect.getLeft() + rect.getWidth() > area.getWidth()) {
            if (screenPos[0] + half >= area.getWidth()) {
                rect.setLeft(screenPos[0] + half - rect.getWidth());
            } else {
                rect.setLeft(area.getWidth() - rect.getWidth());
            }
        }


        return false;
    }

    
    public final double getErrorRadius() {

    	// Zero when there is no pin.
    	return (pin != null) ? pin.getErrorRadius():0.0d;
    }
    

    @Override
    protected final Pin.HaloAttributes getHaloAttributes() {

        Pin.HaloAttributes haloAttr = null;

        // The pin's own halo attributes win; with no pin or none set, the base class supplies
        // them.
        if ((pin != null) && ((haloAttr = pin.getHaloAttributes()) != null)) {
            return haloAttr;
        } else {
            return super.getHaloAttributes();
        }
    }
    

    @Override
    public final double getLatitude() {

    	// -999.0 stands for a missing pin, place or location, the same for longitude below.
    	return (pin != null && pin.getPlace() != null && pin.getPlace().getLocation()!=null) ?
            pin.getPlace().getLocation().getLatitude() : -999.0d;
    }
    
    @Override
    public final double getLongitude() {

    	return (pin != null && pin.getPlace() != null && pin.getPlace().getLocation() != null ) ?
            pin.getPlace().getLocation().getLongitude() : -999.0d;
    }

    /**
     * Unlike computeScreenPosition this projects without zoom interpolation or scaling, and it
     * overwrites screenPos. With no PinImage the rectangle stays as constructed; with a PinImage
     * but no bitmap it is 1 by 1 at the image's top-left.
     */
    public final Rectangle getPinBounds(EngineConfig config) {

        Rectangle pinRect = new Rectangle();

        computeScreenPoint(getLatitude(), getLongitude(), config, screenPos);

        PinImage pinImage = pin.getPinImage();

        if (pinImage != null) {
            int pinLeft = screenPos[0] - pinImage.getTipX();
            int pinTop = screenPos[1] - pinImage.getTipY();

            pinRect.setLeft(pinLeft);
            pinRect.setTop(pinTop);

            android.graphics.Bitmap pinBitmap = pinImage.getImage();

            if (pinBitmap != null) {
                pinRect.setWidth(pinBitmap.getWidth());
                pinRect.setHeight(pinBitmap.getHeight());
            } else {
                pinRect.setWidth(1);
                pinRect.setHeight(1);
            }
        }

        return pinRect;
    }

    /**
     * Starts from the bubble rectangle and grows it to cover the pin bitmap, but only when the
     * bitmap's top-left lies inside the projection; otherwise just the bubble rectangle comes
     * back.
     */
    public final Rectangle getPinAndLabelBounds(EngineConfig config) {

        Rectangle fullRect = new Rectangle();

        this.fitLabelRect(config, fullRect);

        Projection proj = config.getProjection();

        computeScreenPoint(getLatitude(), getLongitude(), config, screenPos);

        PinImage pinImage = pin.getPinImage();

        if (pinImage != null){
            int left = screenPos[0] - pinImage.getTipX();
            int top = screenPos[1] - pinImage.getTipY();

            if ( proj.contains(left, top) ) {
                android.graphics.Bitmap pinBitmap = pinImage.getImage();

                if (pinBitmap != null) {
                    Rect aabb = new Rect();
                    int right = left + pinBitmap.getWidth();
                    int bottom = top + pinBitmap.getHeight();
                    int pinRight = fullRect.getLeft() + fullRect.getWidth();
                    int pinBottom = fullRect.getTop() + fullRect.getHeight();

                    // Bubble 50,10 to 250,60 and pin bitmap 140,60 to 172,100 give the union 50,10
                    // to 250,100.
                    aabb.left = Math.min(fullRect.getLeft(), left);
                    aabb.top = Math.min(fullRect.getTop(), top);
                    aabb.right = Math.max(right, pinRight);
                    aabb.bottom = Math.max(bottom, pinBottom);

                    fullRect.setLeft(aabb.left);
                    fullRect.setTop(aabb.top);
                    fullRect.setWidth(aabb.width());
                    fullRect.setHeight(aabb.height());
                }
            }
        }

        return fullRect;
    }

    /**
     * Used both when a lookup starts and when it times out or fails.
     */
    protected final void setUnavailableAddress(EngineConfig config) {
        pin.setValidPlaceInfo(false);

        pin.setTitle(config.getStrings().getString(
            "pin_info_not_available"));

        pin.setSubTitle("");
    }
    
    public final Pin getPin() {

    	return pin;
    }

    protected final void cancelReverseGeocode() {

        if (reverseGeocodeRequest != null) {
            reverseGeocodeRequest.cancelRequest();
            reverseGeocodeRequest = null;
        }
    }


    @Override
    public final void setLatitude(double lat) {

        // Silently ignored while the pin has no place or location.
        if ((pin != null) && (pin.getPlace() != null) &&
            (pin.getPlace().getLocation() != null)) {

            pin.getPlace().getLocation().setLatitude(lat);
        }
    }


    @Override
    public final void setLongitude(double lon) {

        if ((pin != null) && (pin.getPlace() != null) &&
            (pin.getPlace().getLocation() != null)) {

            pin.getPlace().getLocation().setLongitude(lon);
        }
    }

    public final boolean setPinImage(PinImage image) {
        // false without a pin; otherwise whatever Pin.setPinImage returns.
        return ((pin != null) ? pin.setPinImage(image) : false);
    }

    /**
     * Returns text unchanged when it fits width at the given size; otherwise cuts it to what fits
     * width less three '.' widths and appends "...". With width 100 and a dot 4 wide, the kept
     * part must fit 88.
     */
    private static String truncateText(String text, int width,
        float size, boolean isTitle) {
        Paint paint = getPaint();

        paint.setColor(TEXT_COLOR);
        if (isTitle)
        {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else
        {
            paint.setTypeface(Typeface.DEFAULT);
        }
        paint.setTextSize(size);
        paint.setAntiAlias(true);

        if (paint.breakText(text, true, width, null) < text.length()) {
            float widths[] = new float[1];
            paint.getTextWidths(".", widths);

            final int w = width - (int)(widths[0] * 3);
            text = (text.substring(0, paint.breakText(text, true, w, null)))
                + "...";
        }

        return text;
    }

    /**
     * Creates the shared Paint on first use and resets it on every call, so no setting carries
     * over from an earlier user.
     */
    private static Paint getPaint() {
        if (sharedPaint == null) {
            sharedPaint = new Paint();
        }

        if (sharedPaint != null) {
            sharedPaint.reset();
        }

        return sharedPaint;
    }
    
    /**
     * At density 2 the title size is 36, the subtitle 24 and padding 14 pixels.
     */
    private void initDimensions(Context context)
    {
        density = context.getResources().getDisplayMetrics().density;
        titleTextSize = TITLE_TEXT_SIZE * density;
        subtitleTextSize = SUBTITLE_TEXT_SIZE * density;
        padding = (int)(PADDING*density);
    }

}
