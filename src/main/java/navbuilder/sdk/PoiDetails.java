package navbuilder.sdk;

import java.util.Vector;

/**
 * The "poi-content" of a search result: id, formatted text, content pairs, rating, tagline,
 * the placement flags and the provider cookies that analytics sends back.
 */
public final class PoiDetails
{
	private boolean enhanced;
	private boolean premium;
	private String id;
	private FormattedTextList formattedText;
	/**
	 * Filled by addPair in arrival order and never replaced, so it is never null.
	 */
	private final Vector pairs = new Vector();
	/**
	 * averageRating and ratingCount mean something only when hasRating is set; otherwise they stay
	 * at their default of 0.
	 */
	private boolean hasRating;
	private float averageRating;
	private int ratingCount;
	private String tagline;
	/**
	 * Both cookies are only stored and handed back here; nothing in this class reads them.
	 */
	private CacheEntry goldenCookie;
	private CacheEntry placeEventCookie;

	public final void setEnhanced(boolean enhanced)
	{
		this.enhanced = enhanced;
	}

	/**
	 * @return Whether the POI has enhanced content.
	 */
	public final boolean isEnhancedPOI()
	{
		return enhanced;
	}

	public final void setPremium(boolean premium)
	{
		this.premium = premium;
	}

	/**
	 * @return Whether the POI has a premium placement.
	 */
	public final boolean isMarked()
	{
		return premium;
	}

	public final void setId(String id)
	{
		this.id = id;
	}

	public final String getID()
	{
		return id;
	}

	public final void setFormattedText(FormattedTextList formattedText)
	{
		this.formattedText = formattedText;
	}

	public final void addPair(KeyValue pair)
	{
		pairs.addElement(pair);
	}

	public final void setHasRating(boolean hasRating)
	{
		this.hasRating = hasRating;
	}

	public final void setAverageRating(float averageRating)
	{
		this.averageRating = averageRating;
	}

	public final void setRatingCount(int ratingCount)
	{
		this.ratingCount = ratingCount;
	}

	public final void setTagline(String tagline)
	{
		this.tagline = tagline;
	}

	public final void setGoldenCookie(CacheEntry goldenCookie)
	{
		this.goldenCookie = goldenCookie;
	}

	/**
	 * @return The golden cookie of the provider.
	 */
	public final CacheEntry getPrimaryData()
	{
		return goldenCookie;
	}

	public final void setPlaceEventCookie(CacheEntry placeEventCookie)
	{
		this.placeEventCookie = placeEventCookie;
	}

	/**
	 * @return The place event cookie of the provider.
	 */
	public final CacheEntry getSecondaryData()
	{
		return placeEventCookie;
	}
}
