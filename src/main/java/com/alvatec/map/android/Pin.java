package com.alvatec.map.android;

import android.graphics.Color;

import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;

/**
 * A pin on the map.  It holds the pin type, the {@link Place place} it represents, a title,
 * a subtitle and optional image, halo and user data.
 */
public class Pin 
{
	/** 
	 * Destination flag pin 2.
	 * @see #getPinType()
	 */
	public static final int PIN_DESTINATION_FLAG	= 2;
	/** 
	 * Start flag pin 1.
	 * @see #getPinType()
	 */
	public static final int PIN_START_FLAG			= PIN_DESTINATION_FLAG - 1;
	/**
	 * Invalid pin ID.
	 */
	public static final int PIN_INVALID_ID			= -1;
	/** 
	 * Red pin 3.
	 * @see #getPinType()
	 */
	public static final int PIN_RED					= 3;
	/** 
	 * Green pin 5.
	 * @see #getPinType()
	 */
	public static final int PIN_GREEN				= 5;
	/** 
	 * Blue pin 4.
	 * @see #getPinType()
	 */
	public static final int PIN_BLUE				= 4;
	/** 
	 * Yellow pin 7.
	 * @see #getPinType()
	 */
	public static final int PIN_YELLOW				= 7;
	/** 
	 * Orange pin 6.
	 * @see #getPinType()
	 */
	public static final int PIN_ORANGE				= PIN_BLUE+2;
	/** 
	 * The first standard pin; 1.
	 * @see #getPinType()
	 */
	public static final int PIN_STANDARD_MIN		= 1;
	/** 
	 * The last standard pin; 7.
	 * @see #getPinType()
	 */
	public static final int PIN_STANDARD_MAX		= PIN_YELLOW;
	/** 
	 * Standard pin count; 12.
	 */
	public static final int PIN_STANDARD_COUNT		= 12;
	/** 
	 * Pin ID for the drag pin.
	 * @see #getPinType()
	 */
	public static final int PIN_DRAG				= 8;
	/** 
	 * Pin ID for minor traffic incident pin.
	 * @see #getPinType()
	 */
	public static final int PIN_TRAFFIC_MINOR	= 9;
	/** 
	 * Pin ID for major traffic incident pin.
	 * @see #getPinType()
	 */
	public static final int PIN_TRAFFIC_MAJOR	= 10;
	/** 
	 * Pin ID for severe traffic incident pin.
	 * @see #getPinType()
	 */
	public static final int PIN_TRAFFIC_SEVERE	= 11;
	/** 
	 * Pin ID for custom image pin.
	 * @see #getPinType()
	 */
	public static final int PIN_CUSTOM_IMAGE	= PIN_STANDARD_COUNT;
	/** 
	 * Pin ID of the location pin.
	 */
	public static final int PIN_LOCATION_ID		= -1001;
	/**
	 * The class that maintains halo settings for the pin.
	 * The halo is associated with the error radius set by {@link #setErrorRadius(double)}.
	 */
	public static class HaloAttributes {		
		/**
		 * Determines how the circle border line is rendered.
		 */
		public enum BorderStyle {
			/**
			 * The line is solid.
			 */
			SOLID,	
			/**
			 * The line is dashed.
			 */
			DASHED
		};
		/** 
		 * The default zoom level at which the halo is not rendered if the actual zoom level of the 
		 * viewport is smaller than this value.  <code>getMinZoomLevelToDraw</code> returns 10 by default.
		 */
		public static final int DEFAULT_MIN_ZOOM_LEVEL_TO_DRAW = 10;
		/** 
		 * The default radius in pixels on screen at which the halo is not rendered if the actual radius 
		 * in pixels of the rendered halo is smaller than this value.
		 * <code>getMinRadiusInPixelToDraw</code> returns 5 by default.
		 */
		public static final int DEFAULT_MIN_RADIUS_IN_PIXEL_TO_DRAW = 5;
		/**
		 * The default color of the inside fill of the circle; 0xFFA0D2FF by default.
		 */
		public static final int DEFAULT_FILL_COLOR = Color.rgb(160, 210, 255);
		/**
		 * The default color of the circle border; 0xFF1E90FF by default.
		 */
		public static final int DEFAULT_BORDER_COLOR = Color.rgb(30, 144, 255);
		/**
		 * The default style the circle border line is rendered; <code>BorderStyle.SOLID</code> 
		 * by default.
		 */
		public static final BorderStyle DEFAULT_BORDER_STYLE = BorderStyle.SOLID;		
		/**
		 * The default stroke width of the circle border in pixels; 1 by default.
		 */
		public static final int DEFAULT_STROKE_WIDTH = 1;
		/**
		 * The default color used to render a border on the intersection between the viewport and 
		 * the error circle; 0xFF7BA5CD by default.
		 */
		public static final int DEFAULT_SCREEN_BORDER_COLOR = Color.rgb(123, 165, 205);
		/**
		 * The default width of the border which identifies an intersection between the viewport and 
		 * the error circle in dp; 7 by default.
		 */
		public static final int DEFAULT_SCREEN_BORDER_WIDTH_IN_DP = 7;
		/**
		 * The default value for the attribute whether to fill the inside of the circle; true by 
		 * default.  If the attribute returns false, the circle will have a transparent inside. 
		 */
		public static final boolean DEFAULT_FILL_ENABLE_SETTING = true;	
		
		/**
		 * Defaults apply until a setter is called; only the stroke width and screen border width
		 * setters check their input.
		 */
		private int minZoomLevelToDraw = DEFAULT_MIN_ZOOM_LEVEL_TO_DRAW;
		private int minRadiusInPixelToDraw = DEFAULT_MIN_RADIUS_IN_PIXEL_TO_DRAW;
		private boolean fillColorEnable = DEFAULT_FILL_ENABLE_SETTING;
		private int fillColor = DEFAULT_FILL_COLOR;
		private int borderColor = DEFAULT_BORDER_COLOR;
		private int strokeWidth = DEFAULT_STROKE_WIDTH;
		private BorderStyle borderStyle = DEFAULT_BORDER_STYLE;
		private int screenBorderColor = DEFAULT_SCREEN_BORDER_COLOR;
		private int screenBorderWidthInDp = DEFAULT_SCREEN_BORDER_WIDTH_IN_DP;
		/**
		 * Constructs the object with default settings.
		 */
		public HaloAttributes() {}
		/**
		 * Gets the color of the circle border.
		 * @return The color value.  {@link #DEFAULT_BORDER_COLOR} is returned by default.
		 */
		public int getBorderColor() {
			return borderColor;
		}
		/**
		 * Gets the style the circle border line is rendered.
		 * @return The line style of the circle border, 
		 * {@link #DEFAULT_BORDER_STYLE} by default.
		 */
		public BorderStyle getBorderStyle() {
			return borderStyle;
		}
		/**
		 * Gets the color of the inside fill of the circle.
		 * @return The color value.  {@link #DEFAULT_FILL_COLOR} is returned by default.
		 */
		public int getFillColor() {
			return fillColor;
		}
		/**
		 * Gets the attribute whether to fill the inside of the circle.
		 * @return {@link #DEFAULT_FILL_ENABLE_SETTING} is returned by default.
		 */
		public boolean getFillColorEnable() {
			return fillColorEnable;
		}
		/**
		 * Gets the radius in pixels on screen at which the halo is not rendered if the actual radius
		 * in pixels of the rendered halo is smaller than this value.
		 * @return The current threshold radius in pixels on screen.
		 * {@link #DEFAULT_MIN_RADIUS_IN_PIXEL_TO_DRAW} by default.
		 */
		public int getMinRadiusInPixelToDraw() {
			return minRadiusInPixelToDraw;
		}
		/**
		 * Gets the zoom level at which the halo is not rendered if the actual zoom level of the 
		 * viewport is smaller than this value.
		 * @return The current threshold zoom level.  {@link #DEFAULT_MIN_ZOOM_LEVEL_TO_DRAW} is
		 * returned by default.
		 */
		public int getMinZoomLevelToDraw() {
			return minZoomLevelToDraw;
		}
		/**
		 * Gets the color used to render a border on the intersection between the viewport and 
		 * the error circle.
		 * @return The color value.  {@link #DEFAULT_SCREEN_BORDER_COLOR} is returned by default.
		 */
		public int getScreenBorderColor() {
			return screenBorderColor;
		}
		/**
		 * Gets the width of the border which identifies an intersection between the viewport 
		 * and the error circle.
		 * @return The width in dp.  {@link #DEFAULT_SCREEN_BORDER_WIDTH_IN_DP} is
		 * returned by default. 
		 */
		public int getScreenBorderWidthInDp() {
			return screenBorderWidthInDp;
		}
		/**
		 * Gets the stroke width of the circle border in pixels.
		 * @return The stroke width (in pixels).  {@link #DEFAULT_STROKE_WIDTH} is 
		 * returned by default.
		 */
		public int getStrokeWidth() {
			return strokeWidth;
		}
		/**
		 * Sets the color of the circle border.
		 * @param borderColor The color in ARGB integer.  Use {@link Color#argb(int, int, int, int)}
		 * to make the value.
		 */
		public void setBorderColor(int borderColor) {
			this.borderColor = borderColor;
		}
		/**
		 * Sets the style the circle border line is rendered.
		 * @param borderStyle The line style of the circle border. 
		 */
		public void setBorderStyle(BorderStyle borderStyle) {
			this.borderStyle = borderStyle;
		}
		/**
		 * Sets the color of the inside fill of the circle.
		 * @param fillColor The color in ARGB integer.  Use {@link Color#argb(int, int, int, int)}
		 * to make the value.
		 */
		public void setFillColor(int fillColor) {
			this.fillColor = fillColor;
		}
		/**
		 * Sets the attribute whether to fill the inside of the circle.
		 * @param fillColorEnable Whether the circle should be filled.  If set to false, the circle 
		 * has a transparent inside. 
		 */
		public void setFillColorEnable(boolean fillColorEnable) {
			this.fillColorEnable = fillColorEnable;
		}
		/**
		 * Sets the radius in pixels on screen at which the halo is not rendered if the actual radius
		 * in pixels of the rendered halo is smaller than this value.
		 * @param minRadiusInPixelToDraw the new threshold radius in pixels. 
		 */
		public void setMinRadiusInPixelToDraw(int minRadiusInPixelToDraw) {
			this.minRadiusInPixelToDraw = minRadiusInPixelToDraw;
		}
		/**
		 * Sets the zoom level at which the halo is not rendered if the actual zoom level of the 
		 * viewport is smaller than this value.
		 * @param minZoomLevelToDraw the threshold zoom level. 
		 */
		public void setMinZoomLevelToDraw(int minZoomLevelToDraw) {
			this.minZoomLevelToDraw = minZoomLevelToDraw;
		}
		/**
		 * Sets the color used to render a border on the intersection between the viewport and 
		 * the error circle.
		 * @param screenBorderColor The color value.  Use {@link Color#argb(int, int, int, int)} to make the 
		 * value.
		 */
		public void setScreenBorderColor(int screenBorderColor) {
			this.screenBorderColor = screenBorderColor;
		}
		/**
		 * Sets the width of the border which identifies an intersection between the viewport 
		 * and the error circle.  Values outside 0 to 20 are ignored.
		 * @param screenBorderWidthInDp The width in dp.
		 */
		public void setScreenBorderWidthInDp(int screenBorderWidthInDp) {
			// An out-of-range width is dropped and the previous value is kept, unlike
			// setStrokeWidth, which clamps.
			if (screenBorderWidthInDp < 0 || screenBorderWidthInDp > 20) {
				return;
			}
			this.screenBorderWidthInDp = screenBorderWidthInDp;
		}
		/**
		 * Sets the stroke width of the circle border in pixels.  The width will be limited between
		 * 1 and 30.
		 * @param strokeWidth The stroke width (in pixels).
		 */
		public void setStrokeWidth(int strokeWidth) {
			// Clamps to 1..30 instead of rejecting. For example, 0 or -4 is stored as 1, and 45 is
			// stored as 30.
			if (strokeWidth <= 0) {
				strokeWidth = 1;
			}
			else if (strokeWidth > 30) {
				strokeWidth = 30;
			}
			this.strokeWidth = strokeWidth;
		}
	}	
	/**
	 * Title and subtitle may be null after construction because the constructors pass null
	 * straight through; only the setters map null to "".
	 */
	private String title;
	private String subTitle;
	private Place place;
	private double errorRadius;
	private int pinType;
	private PinImage pinImage;
	private POILayer poiLayer;
	private boolean dropPin;
	/**
	 * The constructor always overwrites this from the drop-pin flag.
	 */
	private boolean validPlaceInfo = true; // initially true only for non-dropPin
	private Object userData; 
	/**
	 * Null until setHaloAttributes is called.
	 */
	private HaloAttributes haloAttributes;
	/**
	 * Constructs a pin that is not a drop pin, with a pin type and a place.
	 * @param pinType Pin type ID - one of <code>Pin.PIN_*</code>.
	 * @param place The place associated with the pin.  <code>null</code> value is not allowed.
	 * @throws IllegalArgumentException if the place is null.
	 */
	public Pin(int pinType, Place place)
		throws IllegalArgumentException
	{
		this(pinType, place, null, (String)null, false);
	}
	/**
	 * Constructs a pin that is not a drop pin, with a pin type, a place and a subtitle.
	 * @param pinType Pin type ID - one of <code>Pin.PIN_*</code>.
	 * @param place The place associated with the pin.  <code>null</code> value is not allowed.
	 * @param subTitle The subtitle of the pin.
	 */
	public Pin(int pinType, Place place, String subTitle)
	{
		this(pinType, place, null, subTitle, false);
	}
	/**
	 * Constructs a pin with a pin type and a place.
	 * @param pinType Pin type ID - one of <code>Pin.PIN_*</code>.
	 * @param place The place associated with the pin.  <code>null</code> value is not allowed.
	 * @param dropPin If true, the pin is a drop pin.
	 */
	public Pin(int pinType, Place place, boolean dropPin)
	{
		this(pinType, place, null, (String)null, dropPin);
	}
	/**
	 * Constructs a pin with a pin type, a place, an optional title and an optional subtitle.
	 * A drop pin starts with invalid place information; other pins start with valid place information.
	 * @param pinType Pin type ID - one of <code>Pin.PIN_*</code>.
	 * @param place The place associated with the pin.  <code>null</code> value is not allowed.
	 * @param title Optional pin title.
	 * @param subTitle Optional pin subtitle.
	 * @param dropPin If true, the pin is a drop pin.
	 */
	protected Pin(int pinType, Place place, String title, String subTitle, boolean dropPin)
	{
		this.pinType = pinType;
		this.dropPin = dropPin;
		// dropPin must be assigned before setPlace runs, because setPlace branches on it.
		validPlaceInfo = !this.dropPin;
		this.title = title;
		// Title and subtitle are stored before setPlace because it fills only those still empty. A
		// title given here is never replaced for a non-drop pin.
		this.subTitle = subTitle;
		
		setPlace(place);
	}
	/**
	 * Returns "" for a null location. Type 2 gives "Intersection at A and B". Otherwise the
	 * address and street are joined by a space, e.g. "12" and "Main St" give "12 Main St".
	 */
	private static String formatAddress(MapLocation loc)
	{
		StringBuilder sb = new StringBuilder(256);
		String street;
		if (loc != null)
		{
			street = loc.getStreet();
			// type 2 is an intersection
			if (loc.getType() == 2)
			{
				sb.append("Intersection at ");
				sb.append(street);
				sb.append(" and ");
				sb.append(loc.getCrossStreet());
			}
			else
			{
				sb.append(loc.getAddress());
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(street);
			}
		}
		return sb.toString();
	}
	/**
	 * Gets the error radius of the pin.
	 * @return The error radius.
	 * @see #setErrorRadius(double)
	 */
	public double getErrorRadius() 
	{
		return errorRadius;
	}
	/**
	 * Gets the attributes of the halo that is associated with the pin.
	 * @return The current halo attributes.
	 * @see #setHaloAttributes(com.alvatec.map.android.Pin.HaloAttributes)
	 */
	public HaloAttributes getHaloAttributes() {
		return haloAttributes;
	}
	/**
	 * Gets the POI layer that is associated with the pin, if any.
	 * @return The POI layer associated with the pin.
	 */
	public POILayer getPOILayer()
	{
		return poiLayer;
	}
	/**
	 * Gets the image associated with the pin, as set by {@link #setPinImage(PinImage)}.
	 * @return The pin image associated with the pin, if any.
	 * @see #setPinImage(PinImage)
	 */
	public PinImage getPinImage()
	{
		return pinImage;
	}
	/**
	 * Gets the pin type ID.
	 * @return Pin ID - one of the <code>Pin.PIN_*</code> values.
	 */
	public int getPinType() 
	{
		return pinType;
	}
	/**
	 * Gets the place associated with the pin.
	 * @return Associated place.
	 */
	public Place getPlace()
	{
		return place;
	}
	/**
	 * Gets the pin subtitle.
	 * @return The sub text string of the pin
	 * @see #setSubTitle(String)
	 */
	public String getSubTitle()
	{
		return subTitle;
	}
	/**
	 * Gets the main text of the pin.
	 * @return The text string of the pin.
	 * @see #setTitle(String)
	 */
	public String getTitle()
	{
		return title;	
	}
	/**
	 * Gets the custom user data of the pin set by {@link #setUserData(Object)}.
	 * @return User define data.
	 */
	public Object getUserData() 
	{
		return userData;
	}
	/**
	 * Gets whether the pin is a {@link #Pin(int, Place, boolean) drop pin}.
	 * @return true if pin is a drop pin; otherwise, false.
	 */
	public boolean isDropPin() 
	{
		return dropPin;
	}
	/**
	 * Indicates whether the place object of this pin has valid map location information.
	 * @return true if the place information is valid; otherwise false.
	 */
	public boolean isValidPlaceInfo()
	{
		return validPlaceInfo;
	}
	
	/**
	 * Sets the radius of the error circle around the pin.
	 * @param errorRadius The error radius to set.  The value is limited between 0.0 and 10000.0.
	 * @see #getErrorRadius()
	 */
	public void setErrorRadius(double errorRadius) 
	{
		// Clamps instead of rejecting. For example, -5.0 is stored as 0.0 and 25000.0 as 10000.0.
		if (errorRadius < 0.0)
			errorRadius = 0.0;
		else if (errorRadius > 10000.0)
			errorRadius = 10000.0;
		this.errorRadius = errorRadius;
	}
	/**
	 * Sets the attributes of the halo around the pin.
	 * @param haloAttributes New attributes to set.
	 */
	public void setHaloAttributes(HaloAttributes haloAttributes) {
		this.haloAttributes = haloAttributes;
	}
	/**
	 * Sets the POI layer associated with the pin.
	 */
	public void setPOILayer(POILayer layer)
	{
		poiLayer=layer;
	}
	
	/**
	 * Sets a custom image for the pin.
	 * @param pinImage Pin image.
	 * @return Always true.
	 * @see #getPinImage()
	 */
	public boolean setPinImage(PinImage pinImage)
	{
		// Nothing is checked, so the result is always true.
		this.pinImage = pinImage;
		return true;
	}
	/**
	 * Sets the pin type.
	 * @param id Pin ID - one of <code>Pin.PIN_*</code>.
	 */
	public void setPinType(int id)
	{
		pinType = id;
	}
	/**
	 * Sets the place object associated with the pin.
	 * <br>
	 * For a drop pin, a non-empty name of the place replaces the title.
	 * <br>
	 * For other pins, an empty title is taken from the name of the place, or, if that is empty,
	 * from the address or the city and state of the place's location.  A missing subtitle is 
	 * filled from the place's address or city and state.
	 * @param newPlace Associated with the pin.  A <code>null</code> argument is not allowed.
	 * @throws IllegalArgumentException if the argument is null.
	 */
	public void setPlace(Place newPlace)
	{
		// Throws before any field changes, so a rejected call leaves the pin as it was.
		if (newPlace == null)
			throw new IllegalArgumentException("Place cannot be null");
		place=newPlace;
		if (dropPin)
		{
			// A drop pin keeps its current title when the place has no name. Its subtitle is still
			// filled at the end of this method.
			if (place.getName() != null && place.getName().length() > 0)
				title = place.getName();
		}
		else
		{
			// A non-drop pin takes a title from the place only when its own title is null or
			// empty.
			if (title == null || title.length() == 0)
			{
				title = place.getName(); 
				if (title == null || title.length() == 0)
				{
					MapLocation ml = place.getLocation();
					if (ml != null)
					{
						String addr = formatAddress(ml);
						StringBuilder sb = new StringBuilder(256);
						String city = ml.getCity();
						String state = ml.getState();
						// Null parts are treated as empty. "Austin" and "TX" give "Austin, TX";
						// only "TX" gives "TX"; both empty gives "".
						if (city == null)
							city = "";
						if (state == null)
							state = "";
						if (city.length() == 0)
							sb.append(state);
						else if (state.length() == 0)
							sb.append(city);
						else
							sb.append(city).append(", ").append(state);
						String cityStateStr = sb.toString();
						
						// formatAddress never returns null, so only the length test decides this
						// branch.
						if (addr != null && addr.length() != 0) 
						{
							title = addr;
							if (subTitle == null)
							{
								subTitle = cityStateStr;
							}
						}
						else 
						{
							title = cityStateStr;
							if (subTitle == null) 
								subTitle = "";
						}
					}
					// This returns early, skipping the subtitle fallback below. With a null
					// location the title stays null or empty and the subtitle is left unchanged.
					return;
				}
			}
		}		
		// Reached when the title came from the caller, from the place name, or for a drop pin. A
		// null location yields "".
		if (subTitle == null || subTitle.length() == 0)
		{
			subTitle = formatAddress(place.getLocation());
		}
	}
	/**
	 * Sets the subtitle for the pin.  A <code>null</code> value is stored as an empty string.
	 * @param subTitle The subtext.
	 * @see #getSubTitle()
	 */
	public void setSubTitle(String subTitle)
	{
		// Null becomes "", so a later setPlace does not treat the subtitle as missing, although an
		// empty string still counts as missing there.
		if (subTitle == null)
			subTitle = "";
		this.subTitle = subTitle;
	}
	/**
	 * Sets the title for the pin.  A <code>null</code> value is stored as an empty string.
	 * @param title The pin text.
	 * @see #getTitle()
	 * @see #setSubTitle(String)
	 */
	public void setTitle(String title)
	{
		if (title == null)
			title = "";
		this.title=title;
	}
	/**
	 * Sets the user-defined data.
	 * @param userData User-defined data.
	 * @see #getUserData()
	 */
	public void setUserData(Object userData) 
	{
		this.userData = userData;
	}
	/**
	 * Sets whether the place of the pin has valid information.  A non-drop pin is set to a 
	 * valid place state upon the creation of the pin. 
	 * @param validPlaceInfo A true value indicates a valid pin.
	 */
	public void setValidPlaceInfo(boolean validPlaceInfo) 
	{
		this.validPlaceInfo = validPlaceInfo;
	}
	
}
