package navbuilder.sdk;

/**
 * One span of formatted text: plain text, a link, a line break, or an address, phone number or
 * trip settings shown in the text. Style flags use 1 for on and 2 for off.
 */
public final class TextSpan
{
	private String text;
	private String href;
	/**
	 * Holds the address, phone number or trip settings; it stays null for text spans.
	 */
	private Object value;
	private boolean newline;
	/**
	 * Defaults are not small and not bold, since 2 means off.
	 */
	private byte small = 2;
	private byte bold = 2;
	/**
	 * Packed as 0xRRGGBB; it stays 0 until set.
	 */
	private int color;

	public TextSpan()
	{
	}

	public TextSpan(String text, int color, byte fontSize, byte fontStyle, boolean newline)
	{
		// Each public constructor fills one content field, and the others stay null.
		this(color, fontSize, fontStyle, newline);
		this.text = text;
	}

	public TextSpan(Location2 address, int color, byte fontSize, byte fontStyle, boolean newline)
	{
		this(color, fontSize, fontStyle, newline);
		this.value = address;
	}

	public TextSpan(PhoneNumber phone, int color, byte fontSize, byte fontStyle, boolean newline)
	{
		this(color, fontSize, fontStyle, newline);
		this.value = phone;
	}

	public TextSpan(RouteOptions tripSettings, int color, byte fontSize, byte fontStyle, boolean newline)
	{
		this(color, fontSize, fontStyle, newline);
		this.value = tripSettings;
	}

	/**
	 * The color is packed as 0xRRGGBB; the font size is the small flag and the font style the bold
	 * flag.
	 */
	private TextSpan(int color, byte fontSize, byte fontStyle, boolean newline)
	{
		this.color = color;
		this.small = fontSize;
		this.bold = fontStyle;
		this.newline = newline;
	}

	/**
	 * @return 1 (small) for a font name containing "small", otherwise 2
	 */
	public static byte getFontSize(String fontName)
	{
		// The match ignores case, and a null name gives 2. Example: "SmallBold" gives 1 here and 1
		// in getFontStyle.
		return (byte)(fontName != null && fontName.toLowerCase().indexOf("small") >= 0 ? 1 : 2);
	}

	/**
	 * @return 1 (bold) for a font name containing "bold", otherwise 2
	 */
	public static byte getFontStyle(String fontName)
	{
		return (byte)(fontName != null && fontName.toLowerCase().indexOf("bold") >= 0 ? 1 : 2);
	}

	public final void setText(String text)
	{
		this.text = text;
	}

	public final void setHref(String href)
	{
		this.href = href;
	}

	public final void setNewline(boolean newline)
	{
		this.newline = newline;
	}

	public final void setSmall(byte small)
	{
		this.small = small;
	}

	public final void setBold(byte bold)
	{
		this.bold = bold;
	}

	/**
	 * Channels are packed as 0xRRGGBB.
	 */
	public final void setColor(int red, int green, int blue)
	{
		// Each channel must fit 0 to 255, or its bits spill into the next channel. Example: 255,
		// 128, 0 gives 0xFF8000.
		this.color = red << 16 | green << 8 | blue;
	}
}
