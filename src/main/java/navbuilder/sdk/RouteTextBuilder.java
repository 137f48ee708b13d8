/*
 * Turns route-text markup nodes into a list of styled TextSpans. handleElement dispatches on the
 * node name. "font" and "color" change the size, style or color used by later spans. Content tags
 * look up a value on NavigationGuide, format it and append a span. "newline" sets a pending break
 * that the next appended span carries, and "if-traffic-delay" recurses into its children. Any
 * other name goes to the VoiceTurnResolver. Style and break state persist across calls, so each
 * builder should process one node sequence in order.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public class RouteTextBuilder
{
	/**
	 * Starts with color 0, no pending break, and size and style codes of 2 each.
	 */
	public RouteTextBuilder()
	{
		segments = new FormattedTextList();
		textColor = 0;
		pendingBreak = false;
		fontSize = 2;
		fontStyle = 2;
	}

	/**
	 * i selects the maneuver for per-maneuver tags, and flag1 is passed to every distance
	 * formatter. In this method, flag and routetextbuilder are only forwarded to the recursion and
	 * the resolver.
	 */
	public void handleElement(XmlNode xmlnode, RouteTextBuilder routetextbuilder, boolean flag, int i, boolean flag1, NavigationGuide navigationguide, VoiceTurnResolver voiceturnresolver)
	{
		try
		{
			if(xmlnode.getName().equals("dist"))
			{
				double remainingDist;
				// For "dist", an i of -1 means the distance remaining on the route rather than the
				// distance for maneuver i.
				if(i == -1)
				{
					remainingDist = navigationguide.getRemainingDistance();
				}
				else
				{
					remainingDist = navigationguide.getDistanceAlongRoute(i);
				}
				// Each appended span takes the current color, size, style and pending break. The
				// break is then cleared, so it applies to one span only.
				segments.addText(new TextSpan(TextUtils.formatDistance(remainingDist, true, NavigationSettings.scale, true, flag1, true), textColor, fontSize, fontStyle, pendingBreak));
				pendingBreak = false;
			} else // End of dist handling
			if(xmlnode.getName().equals("font"))
			{
				String fName = ResponseStrings.getStringOrEmpty(xmlnode, "name");
				// Size and style both derive from the font name; a missing name passes "" to both
				// lookups.
				fontSize = TextSpan.getFontSize(fName);
				fontStyle = TextSpan.getFontStyle(fName);
			} else //End of "font" handling
			if(xmlnode.getName().equals("color"))
			{
				// Packs the channels as red shifted by 16, green by 8, and blue, so red 255, green
				// 128, blue 0 gives 0xFF8000.
				textColor = ((int)FieldReader.readDouble(xmlnode, "red") << 16 | (int)FieldReader.readDouble(xmlnode, "green") << 8 | (int)FieldReader.readDouble(xmlnode, "blue"));
			} else
			if(xmlnode.getName().equals("text"))
			{
				String data = ResponseStrings.getStringOrEmpty(xmlnode, "data");
				// Empty data adds nothing and keeps any pending break for the next span.
				if(data != null && data.length() > 0)
				{
					segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
					pendingBreak = false;
				}
			} else
			if(xmlnode.getName().equals("cardinal"))
			{
				// "cardinal" shows the street name for maneuver i.
				String data = navigationguide.getStreetName(i);
				segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
				pendingBreak = false;
			} else
				if(xmlnode.getName().equals("start-name"))
				{
					// A null trip skips the tag and leaves the pending break in place.
					Place2 start = navigationguide.getTrip();
					if(start != null)
					{
						String data = start.getName();
						segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
						pendingBreak = false;
					}
				} else
					if(xmlnode.getName().equals("start-address"))
					{
						Place2 start = navigationguide.getTrip();
						if(start != null)
						{
							segments.addText(new TextSpan(start.getLocation(), textColor, fontSize, fontStyle, pendingBreak));
							// A "multiline" child sets a break before the next span; without one,
							// the break is cleared.
							if(XmlUtil.getSingleChild(xmlnode, "multiline") != null)
								pendingBreak = true;
							else
								pendingBreak = false;
						}
					} else
					if(xmlnode.getName().equals("start-phonenum"))
					{
						Place2 start = navigationguide.getTrip();
						if(start != null)
						{
							// Only the first phone number, at index 0, is shown.
							PhoneNumber phone = start.getPhoneNumber(0);
							segments.addText(new TextSpan(phone, textColor, fontSize, fontStyle, pendingBreak));
							pendingBreak = false;
						}
					} else
					if(xmlnode.getName().equals("destination-name"))
					{
						// A null destination skips the tag and keeps any pending break.
						Place2 dst = navigationguide.getDestinationOrFail();
						if(dst != null)
						{
							String data = dst.getName();
							segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
							pendingBreak = false;
						}
					} else
					if(xmlnode.getName().equals("destination-address"))
					{
						Place2 dst = navigationguide.getDestinationOrFail();
						if(dst != null)
						{
							segments.addText(new TextSpan(dst.getLocation(), textColor, fontSize, fontStyle, pendingBreak));
							if(XmlUtil.getSingleChild(xmlnode, "multiline") != null)
								pendingBreak = true;
							else
								pendingBreak = false;
						}
					} else
					if(xmlnode.getName().equals("destination-phonenum"))
					{
						Place2 dst = navigationguide.getDestinationOrFail();
						if(dst != null)
						{
							PhoneNumber phone = dst.getPhoneNumber(0);
							segments.addText(new TextSpan(phone, textColor, fontSize, fontStyle, pendingBreak));
							pendingBreak = false;
						}
					} else
					if(xmlnode.getName().equals("oname"))
					{
						// "oname", "dname", "aname" and their "-base" variants each take text for
						// maneuver i from a different NavigationGuide getter. A null result is
						// passed to TextSpan as is.
						String data = navigationguide.getBaseManeuverBrief(i);
						segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
						pendingBreak = false;
					} else
						if(xmlnode.getName().equals("dname"))
						{
							String data = navigationguide.getManeuverText(i);
							segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
							pendingBreak = false;
						} else
							if(xmlnode.getName().equals("dname-base"))
							{
								String data = navigationguide.getBaseManeuverText(i);
								segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
								pendingBreak = false;
							} else
								if(xmlnode.getName().equals("aname"))
								{
									String data = navigationguide.getManeuverShortText(i);
									segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
									pendingBreak = false;
								} else
									if(xmlnode.getName().equals("aname-base"))
									{
										String data = navigationguide.getBaseManeuverShortText(i);
										segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
										pendingBreak = false;
									} else
										if(xmlnode.getName().equals("tripdist"))
										{
											// "tripdist" formats getRemainingDistance, the same
											// value "dist" uses when i is -1.
											String data = TextUtils.formatDistance(navigationguide.getRemainingDistance(), true, NavigationSettings.scale, true, flag1, true);
											segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
											pendingBreak = false;
										} else
											if(xmlnode.getName().equals("triptime"))
											{
												// "triptime", "tripremaintime" and "traffic-delay"
												// share one set of duration formatter options.
												String data = TextUtils.formatDuration(navigationguide.getRemainingTime(), true, false, true, true, true);
												segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
												pendingBreak = false;
											} else
												if(xmlnode.getName().equals("newline"))
												{
													// Two newlines in a row emit a single-space span
													// carrying the first break, so both breaks survive.
													// For example, newline, newline, text gives a space
													// span on a new line, then the text on another.
													if(pendingBreak)
														segments.addText(new TextSpan(" ", textColor, fontSize, fontStyle, pendingBreak));
													pendingBreak = true;
												} else
													if(xmlnode.getName().equals("stack-dist"))
													{
														// "stack-dist" formats getZeroDistance and does not
														// use i.
														String data = TextUtils.formatDistance(navigationguide.getZeroDistance(), true, NavigationSettings.scale, true, flag1, true);
														segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
														pendingBreak = false;
													} else
														if(xmlnode.getName().equals("ahead-dist"))
														{
															// "ahead-dist" formats the distance to maneuver i,
															// with the same options as the other distances.
															String data = TextUtils.formatDistance(navigationguide.getDistanceToManeuver(i), true, NavigationSettings.scale, true, flag1, true);
															segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
															pendingBreak = false;
														} else
															if(xmlnode.getName().equals("step-number"))
															{
																// Step numbers are written as plain decimal text, so
																// 3 becomes "3".
																int number = navigationguide.getFirstLinkIndex(i);
																segments.addText(new TextSpan((new StringBuilder()).append(number).toString(), textColor, fontSize, fontStyle, pendingBreak));
																pendingBreak = false;
															} else
																if(xmlnode.getName().equals("total-steps"))
																{
																	// "total-steps" comes from getLastLinkIndex for
																	// maneuver i.
																	int number = navigationguide.getLastLinkIndex(i);
																	segments.addText(new TextSpan((new StringBuilder()).append(number).toString(), textColor, fontSize, fontStyle, pendingBreak));
																	pendingBreak = false;
																} else
																	if(xmlnode.getName().equals("tripremaindist"))
																	{
																		// Unlike "tripdist", this tag formats
																		// getRemainingDistanceSum.
																		String data = TextUtils.formatDistance(navigationguide.getRemainingDistanceSum(), true, NavigationSettings.scale, true, flag1, true);
																		segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
																		pendingBreak = false;
																	} else
																		if(xmlnode.getName().equals("tripremaintime"))
																		{
																			String data = TextUtils.formatDuration(navigationguide.getRemainingTimeSum(), true, false, true, true, true);
																			segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
																			pendingBreak = false;
																		} else
																			if(xmlnode.getName().equals("tripsettings"))
																			{
																				// This span is built from the guide's NavListener
																				// object rather than from a string.
																				segments.addText(new TextSpan(navigationguide.getNavListener(), textColor, fontSize, fontStyle, pendingBreak));
																				pendingBreak = false;
																			} else
																				if(xmlnode.getName().equals("if-traffic-delay"))
																				{
																					// Children are rendered only when hasTimeLeft is
																					// true, and they share this builder's style and
																					// break state.
																					if(navigationguide.hasTimeLeft())
																					{
																						Enumeration enum1 = xmlnode.children();
																						while(enum1.hasMoreElements()) 
																							handleElement((XmlNode)enum1.nextElement(), routetextbuilder, flag, i, flag1, navigationguide, voiceturnresolver);
																					}
																				} else
																					if(xmlnode.getName().equals("traffic-delay"))
																					{
																						// getTimeToNextStop is multiplied by 60 before
																						// formatting, so 5 becomes 300 passed to
																						// formatDuration.
																						String data = TextUtils.formatDuration(navigationguide.getTimeToNextStop() * 60L, true, false, true, true, true);
																						segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
																						pendingBreak = false;
																					} else
																						if(xmlnode.getName().equals("ferriesremaining"))
																						{
																							int numFerries = navigationguide.getManeuverCount();
																							// The ferry count is prefixed with one space, so 2
																							// becomes " 2".
																							segments.addText(new TextSpan((new StringBuilder()).append(" ").append(numFerries).toString(), textColor, fontSize, fontStyle, pendingBreak));
																							pendingBreak = false;
																						} else
																							if(xmlnode.getName().equals("speedcameraremaindist"))
																							{
																								// The distance shown is whatever skipToNextManeuver
																								// returns.
																								double remainder = navigationguide.skipToNextManeuver();
																								String data = TextUtils.formatDistance(remainder, true, NavigationSettings.scale, true, flag1, true);
																								segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
																								pendingBreak = false;
																							} else
																								if(xmlnode.getName().equals("next-significant-dist"))
																								{
																									double remainder = navigationguide.getDistanceUntil(i);
																									String data = TextUtils.formatDistance(remainder, true, NavigationSettings.scale, true, flag1, true);
																									segments.addText(new TextSpan(data, textColor, fontSize, fontStyle, pendingBreak));
																									pendingBreak = false;
																								} else
																								{
																									// Unknown tags go to the resolver with the same
																									// arguments, so a new tag handled here needs its own
																									// branch above this one.
																									voiceturnresolver.processElement(xmlnode, routetextbuilder, flag, i, flag1, navigationguide);
																								}


		}
		catch(MapRuntimeException maperuntimeexception) {
			// A MapRuntimeException from any branch is reported under category 1024 and ends
			// handling of this node only. Spans already added stay in the list, and during
			// recursion the inner call catches its own child's exception.
			ErrorReporter.report(maperuntimeexception, 1024L, (byte) 1);
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers see spans added later.
	 */
	public FormattedTextList getSegments() {
		return segments;
	}

	private FormattedTextList segments;
	private int textColor;
	/**
	 * True when the next appended span should start on a new line.
	 */
	private boolean pendingBreak;
	private byte fontSize;
	private byte fontStyle;
}
