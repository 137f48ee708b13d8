/*
 * Works out, for one maneuver of a NavigationGuide, which instruction template in an XML
 * configuration tree applies, then reads an image id from it or turns it into formatted text.
 * setRoot must be called first, because the section and sound lookups all start from the stored
 * root. For a maneuver index, the turn type and the turn and stack command codes are read from the
 * guide, a named section is found, and its best-scoring "instruction" child is chosen. getImageId
 * then looks for an image element inside that instruction. buildInstructions instead hands each
 * child element to a fresh RouteTextBuilder along with this resolver, and processElement reads
 * element names as conditions, index shifts or sound lookups, passing matching children back to
 * the builder through visitChildren.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public final class VoiceTurnResolver {
    /**
     * Root of the configuration tree; findSection and the "turn-sounds" / "transition-sounds"
     * lookups in processElement all read from it.
     */
    private XmlNode sectionRoot;

    /**
     * Position codes that turnCodeBytes returns for each turn type, compared against "pos"
     * attributes; each is encoded once with the platform default charset.
     */
    private static final byte[] continueBytes = "continue".getBytes();
    private static final byte[] showTurnBytes = "show-turn".getBytes();
    private static final byte[] prepareBytes = "prepare".getBytes();
    private static final byte[] turnBytes = "turn".getBytes();
    private static final byte[] pastTurnBytes = "past-turn".getBytes();
    private static final byte[] recalcBytes = "recalc".getBytes();
    private static final byte[] softRecalcBytes = "soft-recalc".getBytes();
    private static final byte[] recalcConfirmBytes = "recalc-confirm".getBytes();
    private static final byte[] recalcTrafficBytes = "recalc-traffic".getBytes();
    private static final byte[] trafficCongestionBytes = "traffic-congestion".getBytes();
    private static final byte[] trafficIncidentBytes = "traffic-incident".getBytes();
    private static final byte[] trafficAlertBytes = "traffic-alert".getBytes();
    private static final byte[] trafficDelayBytes = "traffic-delay".getBytes();
    private static final byte[] calcBytes = "calc".getBytes();
    private static final byte[] speedLimitAlertBytes = "speed-limit-alert".getBytes();
    private static final byte[] speedLimitSzAlertBytes = "speed-limit-sz-alert".getBytes();

    /**
     * The provider's value must be an XmlNode or the cast throws ClassCastException. A null
     * provider is rejected, but a null value is stored as is, and findSection would then throw
     * NullPointerException.
     */
    public final void setRoot(ValueProvider provider) {
        if(provider == null)
            throw new IllegalArgumentException("element is null");
        this.sectionRoot = (XmlNode)provider.getValue();
    }

    /**
     * Returns the first direct child of the root named "section" whose "name" attribute equals the
     * argument, or null if there is none; later duplicates are never seen.
     */
    private XmlNode findSection(String name) {
        Enumeration children = this.sectionRoot.getChildren();

        XmlNode child;
        // The loop skips children until one is both a "section" element and has the wanted name;
        // running out of children ends it with null.
        do {
            if(!children.hasMoreElements()) {
                return null;
            }

            child = (XmlNode)children.nextElement();
        } while(!child.getName().equals("section") || !XmlAttrs.getString(child, "name").equals(name));

        return child;
    }

    /**
     * Never returns 0. A failed read leaves type at 0, which then becomes 2; for example, a guide
     * that throws for index 7 yields 2, and turnCodeBytes maps that to continueBytes.
     */
    private static int readTurnType(NavigationGuide guide, int index) {
        int type = 0;

        try {
            type = guide.getManeuverType(index);
        } catch (MapRuntimeException e) {
            ;
        }

        // a missing type is treated as "continue"
        return type == 0 ? 2 : type;
    }

    /**
     * Gives the maneuver command as bytes in the default charset, or null when the type is
     * filtered out below or when the guide throws.
     */
    private static byte[] readTcodeBytes(NavigationGuide guide, int index) {
        int type = 0;
        byte[] code = null;

        try {
            type = guide.getManeuverType(index);
        } catch (MapRuntimeException e) {
            ;
        }

        // Types 7, 8, 9, 10, 13, 14 and 15 get no command code, so callers receive null for them.
        // A failed type read leaves 0, which passes this filter, so the command is still
        // requested.
        if(type != 7 && type != 8 && type != 9 && type != 15 && type != 13 && type != 14 && type != 10) {
            try {
                code = guide.getManeuverCommand(index).getBytes();
            } catch (MapRuntimeException e) {
                ;
            }
        }

        return code;
    }

    /**
     * Same filter as readTcodeBytes, but returns the stack command instead; null on failure or for
     * the excluded types.
     */
    private static byte[] readScodeBytes(NavigationGuide guide, int index) {
        int type = 0;
        byte[] code = null;

        try {
            type = guide.getManeuverType(index);
        } catch (MapRuntimeException e) {
            ;
        }

        if(type != 7 && type != 8 && type != 9 && type != 15 && type != 13 && type != 14 && type != 10) {
            try {
                code = guide.getStackCommand(index).getBytes();
            } catch (MapRuntimeException e) {
                ;
            }
        }

        return code;
    }

    /**
     * Scores every "instruction" child of the section and returns the highest-scoring one, or
     * null. A candidate is scored only if both its turn and its stack comparisons give a non-zero
     * result and its "pos" attribute does not rule it out. Because the comparison is a strict
     * greater-than, the earlier of two equal scores is kept.
     */
    private XmlNode findInstructionMatch(XmlNode section, int turnType, byte[] turnCode, byte[] stackCode) {
        int bestScore = 0;
        Enumeration children = section.getChildren();
        XmlNode best = null;

        while(children.hasMoreElements()) {
            XmlNode candidate = (XmlNode)children.nextElement();
            if(candidate != null && "instruction".equals(candidate.getName())) {
                byte[] turn = XmlAttrs.getBytes(candidate, "turn");
                // An empty "turn" attribute is passed to the comparison as null instead of as a
                // zero-length array.
                if(turn.length <= 0) {
                    turn = null;
                }

                // a turn match weighs twice as much as a stack match
                int turnScore = TextUtils.indexOfBytes(turn, turnCode) << 1;
                // A zero turn result rules the candidate out before its pos and stacknext
                // attributes are read.
                if(turnScore == 0) {
                    continue;
                }

                // The candidate's pos is checked against the code for the current turn type; a
                // turn type with no code (for example 16) yields null here.
                byte[] pos = XmlAttrs.getBytes(candidate, "pos");
                byte[] posCode = turnCodeBytes(turnType);
                // A non-empty pos rejects the candidate when the turn type has no position code,
                // or when the comparison with that code gives 0. An empty or missing pos never
                // rejects.
                if(pos != null && pos.length > 0 && (posCode == null || TextUtils.indexOfBytes(pos, posCode) == 0)) {
                    continue;
                }

                byte[] stackNext = XmlAttrs.getBytes(candidate, "stacknext");
                if(stackNext.length <= 0) {
                    stackNext = null;
                }

                int stackScore = TextUtils.indexOfBytes(stackNext, stackCode);
                // The turnScore test is always true at this point, because zero scores were
                // skipped above; the stack result must also be non-zero for the candidate to
                // count.
                if(turnScore != 0 && stackScore != 0 && turnScore + stackScore > bestScore) {
                    bestScore = turnScore + stackScore;
                    best = candidate;
                }

                // A score of 9 ends the search early. For example, a turn result of 4 doubles to
                // 8, and a stack result of 1 brings the total to 9, so later candidates are never
                // read.
                if(bestScore == 9) {
                    return best;
                }
            }
        }

        return best;
    }

    /**
     * Maps a numeric condition name to a guide getter for the given maneuver. Any name without a
     * branch, such as "tripdist", throws MapRuntimeException, which the equal* helpers turn into
     * false.
     */
    private static double readDoubleField(NavigationGuide guide, String field, int index) throws MapRuntimeException {
        if(field.equals("dist")) {
            return guide.getDistanceFromStart(index);
        } else if(field.equals("mdist")) {
            return guide.getDistanceAlongRoute(index);
        } else if(field.equals("maxdist")) {
            return guide.getRangeMeters();
        } else if(field.equals("aheaddist")) {
            return guide.getDistanceToManeuver(index);
        } else if(field.equals("tripremaindist")) {
            return guide.getRemainingDistanceSum();
        } else if(field.equals("stackdist")) {
            return guide.getZeroDistance();
        }
        throw new MapRuntimeException("invalid name");
    }

    /**
     * Integer-valued counterpart of readDoubleField. "navpos" returns the raw maneuver type,
     * without the 0-to-2 mapping of readTurnType. Unknown names throw.
     */
    private static long readLongField(NavigationGuide guide, String field, int index) throws MapRuntimeException {
        if(field.equals("triptime")) {
            return guide.getRemainingTime();
        } else if(field.equals("navpos")) {
            return guide.getManeuverType(index);
        } else if(field.equals("step")) {
            return guide.getFirstLinkIndex(index);
        } else if(field.equals("totalsteps")) {
            return guide.getLastLinkIndex(index);
        } else if(field.equals("tripremaintime")) {
            return guide.getRemainingTimeSum();
        }
        throw new MapRuntimeException("invalid name");
    }

    /**
     * Boolean fields: "unnamed" reads isBaseOneWay and "navigating" reads hasNoRoute; unknown
     * names throw.
     */
    private static boolean readBoolField(NavigationGuide guide, String field, int index) throws MapRuntimeException {
        if(field.equals("unnamed")) {
            return guide.isBaseOneWay(index);
        } else if(field.equals("navigating")) {
            return guide.hasNoRoute();
        }
        throw new MapRuntimeException("invalid name");
    }

    /**
     * Text fields for string comparisons; the getters may return null, which equalStringFields
     * treats as a value of its own.
     */
    private static String readStringField(NavigationGuide guide, String field, int index) throws MapRuntimeException {
        if(field.equals("cardinal")) {
            return guide.getStreetName(index);
        } else if(field.equals("oname")) {
            return guide.getBaseManeuverBrief(index);
        } else if(field.equals("dname")) {
            return guide.getManeuverText(index);
        } else if(field.equals("dname-base")) {
            return guide.getBaseManeuverText(index);
        } else if(field.equals("aname")) {
            return guide.getManeuverShortText(index);
        } else if(field.equals("aname-base")) {
            return guide.getBaseManeuverShortText(index);
        } else if(field.equals("tcode")) {
            return guide.getManeuverCommand(index);
        } else if(field.equals("scode")) {
            return guide.getStackCommand(index);
        }
        throw new MapRuntimeException("invalid name");
    }

    /**
     * Maps a turn type to its position code. Types 0, 1, 16 and any value outside 2 to 18 fall
     * through the switch and give null.
     */
    private static byte[] turnCodeBytes(int type) {
        Object code = null;
        switch(type) {
            case 2:
                code = continueBytes;
                break;
            case 3:
                code = showTurnBytes;
                break;
            case 4:
                code = prepareBytes;
                break;
            case 5:
                code = turnBytes;
                break;
            case 6:
                code = pastTurnBytes;
                break;
            case 7:
                code = recalcBytes;
                break;
            case 8:
                code = softRecalcBytes;
                break;
            case 9:
                code = recalcConfirmBytes;
                break;
            case 10:
                code = recalcTrafficBytes;
                break;
            case 11:
                code = trafficCongestionBytes;
                break;
            case 12:
                code = trafficIncidentBytes;
                break;
            case 13:
                code = trafficAlertBytes;
                break;
            case 14:
                code = trafficDelayBytes;
                break;
            case 15:
                code = calcBytes;
                break;
            case 17:
                code = speedLimitAlertBytes;
                break;
            case 18:
                code = speedLimitSzAlertBytes;
        }

        return (byte[])code;
    }

    /**
     * Returns the first index at or after the given one for which isBaseOneWay is false, or -1 if
     * the guide throws while scanning. For example, if indices 3 and 4 report true and 5 reports
     * false, a start of 3 gives 5, and a start of 5 gives 5 itself.
     */
    private static int nextNamedIndex(NavigationGuide guide, int index) {
        int current = index;

        try {
            while(guide.isBaseOneWay(current)) {
                ++current;
            }
        } catch (MapRuntimeException e) {
            current = -1;
        }

        return current;
    }

    /**
     * Adds the distances from the given index up to the index found by nextNamedIndex. With the
     * 3-to-5 example above, it sums the values at 3, 4 and 5. The first read may throw to the
     * caller.
     */
    private double sumDistance(NavigationGuide guide, int index) throws MapRuntimeException {
        double total = guide.getDistanceFromStart(index);
        int last = nextNamedIndex(guide, index);

        try {
            // When nextNamedIndex returned -1 or the start index itself, the loop body never runs,
            // so only the starting distance is counted; a failure part-way keeps the partial sum.
            for(int current = index + 1; current <= last; ++current) {
                total += guide.getDistanceFromStart(current);
            }
        } catch (MapRuntimeException e) {
            ;
        }

        return total;
    }

    /**
     * Reads both boolean fields at the same index; any read failure, including an unknown name,
     * gives false rather than an exception.
     */
    private boolean equalBoolFields(int index, String first, String second, NavigationGuide guide) {
        boolean equal = false;

        try {
            equal = readBoolField(guide, first, index) == readBoolField(guide, second, index);
        } catch (MapRuntimeException e) {
            ;
        }

        return equal;
    }

    /**
     * Exact double equality of the two fields; false on any read failure.
     */
    private boolean equalDoubleFields(int index, String first, String second, NavigationGuide guide) {
        boolean equal = false;

        try {
            equal = readDoubleField(guide, first, index) == readDoubleField(guide, second, index);
        } catch (MapRuntimeException e) {
            ;
        }

        return equal;
    }

    /**
     * Compares two integer fields with ==; false on any read failure.
     */
    private boolean equalLongFields(int index, String first, String second, NavigationGuide guide) {
        boolean equal = false;

        try {
            equal = readLongField(guide, first, index) == readLongField(guide, second, index);
        } catch (MapRuntimeException e) {
            ;
        }

        return equal;
    }

    /**
     * Two null texts count as equal, a null and a non-null text as different, and otherwise
     * String.equals decides; false if either read throws.
     */
    private boolean equalStringFields(int index, String first, String second, NavigationGuide guide) {
        boolean equal = false;

        try {
            String firstText = readStringField(guide, first, index);
            String secondText = readStringField(guide, second, index);
            equal = firstText == null ? secondText == null : firstText.equals(secondText);
        } catch (MapRuntimeException e) {
            ;
        }

        return equal;
    }

    /**
     * Only "start" and "destination" resolve to places; any other name gives null. So two unknown
     * names compare as equal, while an unknown name against a real place is unequal. A guide
     * failure gives false.
     */
    private static boolean equalPlaces(String first, String second, NavigationGuide guide) {
        Place2 secondPlace = null;
        boolean equal = false;

        try {
            Place2 firstPlace;
            if(first.equals("start")) {
                firstPlace = guide.getTrip();
            } else if(first.equals("destination")) {
                firstPlace = guide.getDestinationOrFail();
            } else {
                firstPlace = null;
            }

            if(second.equals("start")) {
                secondPlace = guide.getTrip();
            } else if(second.equals("destination")) {
                secondPlace = guide.getDestinationOrFail();
            }

            // Both places missing counts as a match, for example when neither name resolves.
            if(firstPlace == null && secondPlace == null) {
                equal = true;
            } else if(firstPlace != null && secondPlace != null) {
                equal = firstPlace.equals(secondPlace);
            }
        } catch (MapRuntimeException e) {
            ;
        }

        return equal;
    }

    /**
     * Reads the "s1" and "s2" attributes and picks the comparison by the kind of s1; s2 is then
     * read with the same reader. A name such as "dname-base" is not in these lists, so it gives
     * false even though readStringField knows it.
     */
    private boolean conditionMatches(XmlNode element, int index, NavigationGuide guide) {
        String first = XmlAttrs.getString(element, "s1");
        String second = XmlAttrs.getString(element, "s2");
        if(first.equals("dist") || first.equals("mdist") || first.equals("tripdist")) {
            return this.equalDoubleFields(index, first, second, guide);
        } else if(first.equals("triptime") || first.equals("navpos")) {
            return this.equalLongFields(index, first, second, guide);
        } else if(first.equals("cardinal") || first.equals("oname") || first.equals("dname") || first.equals("aname") || first.equals("tcode") || first.equals("scode")) {
            return this.equalStringFields(index, first, second, guide);
        } else if(first.equals("start") || first.equals("destination")) {
            return equalPlaces(first, second, guide);
        } else if(first.equals("unnamed")) {
            return this.equalBoolFields(index, first, second, guide);
        }
        return false;
    }

    /**
     * Walks down from the instruction looking for the first "image" child. The search only
     * descends into if-left-side-traffic when isAtEnd is false, and into if-right-side-traffic
     * when it is true. Other container elements are passed over, not searched.
     */
    private XmlNode findImageElement(int index, XmlNode instruction, NavigationGuide guide) {
        XmlNode node = instruction;

        outer:
        while(node != null) {
            Enumeration children = node.getChildren();

            while(children.hasMoreElements()) {
                node = (XmlNode)children.nextElement();
                if(node.getName().equals("image")) {
                    return node;
                }

                // descend into a traffic-side block whose condition holds
                if(node.getName().equals("if-left-side-traffic") ? !guide.isAtEnd(index)
                        : node.getName().equals("if-right-side-traffic") && guide.isAtEnd(index)) {
                    // Restarts the outer loop with node now pointing at the chosen block, so the
                    // search continues over that block's children; siblings after the block are no
                    // longer looked at.
                    continue outer;
                }
            }

            // This level ran out of children without an image or a block to descend into, so the
            // search fails; it does not go back up to siblings of an enclosing block.
            return null;
        }

        return null;
    }

    /**
     * Uses the same turn-type and code matching as buildInstructions, but always looks in the
     * section named "image". Returns the "id" of the image found, or null when any step finds
     * nothing.
     */
    public final String getImageId(int index, boolean lookahead, NavigationGuide guide) {
        String imageId = null;

        try {
            int turnType = readTurnType(guide, index);
            byte[] turnCode = readTcodeBytes(guide, index);
            byte[] stackCode = readScodeBytes(guide, index);
            XmlNode section = this.findSection("image");
            if(section != null) {
                XmlNode instruction = this.findInstructionMatch(section, turnType, turnCode, stackCode);
                if(instruction != null) {
                    XmlNode image = this.findImageElement(index, instruction, guide);
                    if(image != null) {
                        imageId = XmlAttrs.getStringOrEmpty(image, "id");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including from a missing root, is reported and turned into a null
            // result instead of reaching the caller.
            ErrorReporter.report(e, 1024L, (byte) 4);
        }

        return imageId;
    }

    /**
     * Gives each child to the builder in document order, along with the same index and flags and
     * this resolver, so one builder collects the output of the whole subtree.
     */
    private void visitChildren(XmlNode element, RouteTextBuilder builder, boolean lookahead, int index, boolean forwardFlag, NavigationGuide guide) {
        Enumeration children = element.getChildren();

        while(children.hasMoreElements()) {
            builder.handleElement((XmlNode)children.nextElement(), builder, lookahead, index, forwardFlag, guide, this);
        }

    }

    /**
     * Picks the best instruction in the named section for the maneuver at index, then processes
     * its children with a new RouteTextBuilder. Returns null when the section or the instruction
     * is missing. Reader failures become null codes rather than exceptions, but a missing root
     * still throws here.
     */
    public final FormattedTextList buildInstructions(int index, boolean lookahead, boolean forwardFlag, String sectionName, NavigationGuide guide) {
        int turnType = readTurnType(guide, index);
        byte[] turnCode = readTcodeBytes(guide, index);
        byte[] stackCode = readScodeBytes(guide, index);
        XmlNode section = this.findSection(sectionName);
        if(section != null) {
            XmlNode instruction = this.findInstructionMatch(section, turnType, turnCode, stackCode);
            if(instruction != null) {
                RouteTextBuilder builder = new RouteTextBuilder();
                this.visitChildren(instruction, builder, lookahead, index, forwardFlag, guide);
                return builder.getSegments();
            }
        }

        return null;
    }

    /**
     * Interprets one template element by its name. Conditional elements visit their children only
     * when their test on the guide holds. Index-shifting elements visit their children at another
     * maneuver index. Sound elements pick one definition under "turn-sounds" or
     * "transition-sounds" and visit that instead. Unknown names do nothing.
     */
    public final void processElement(XmlNode element, RouteTextBuilder builder, boolean lookahead, int index, boolean forwardFlag, NavigationGuide guide) {
        try {
            if(element.getName().equals("if")) {
                byte[] turnCode = readTcodeBytes(guide, index);
                byte[] stackCode = readScodeBytes(guide, index);
                // The next maneuver is index + 1, except that index -3 maps to 0. For example, 4
                // gives 5, and -3 gives 0.
                byte[] nextTurnCode = readTcodeBytes(guide, index == -3 ? 0 : index + 1);
                byte[] turn = XmlAttrs.getBytes(element, "turn");
                byte[] stackNext = XmlAttrs.getBytes(element, "stacknext");
                byte[] next = XmlAttrs.getBytes(element, "next");
                // All three tests must give a non-zero result: turn against the current turn code,
                // stacknext against the stack code, and next against the next maneuver's turn
                // code. Empty attributes are passed to the comparison as null.
                if(TextUtils.indexOfBytes(turn.length <= 0 ? null : turn, turnCode) != 0 && TextUtils.indexOfBytes(stackNext.length <= 0 ? null : stackNext, stackCode) != 0 && TextUtils.indexOfBytes(next.length <= 0 ? null : next, nextTurnCode) != 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-start-name")) {
                Place2 start = guide.getTrip();

                // The start place must have a non-empty name; a missing trip or a null name skips
                // the children.
                if(start != null && start.getName() != null && start.getName().length() > 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-start-phonenum")) {
                Place2 start = guide.getTrip();

                // Only the first phone number is looked at, and it must have a non-empty number
                // string.
                if(start != null && start.getPhoneNumberCount() > 0 && start.getPhoneNumber(0).getNumber().length() > 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-destination-name")) {
                // getDestinationOrFail may throw MapRuntimeException; the catch at the end decides
                // whether that reaches the caller.
                Place2 destination = guide.getDestinationOrFail();

                if(destination != null && destination.getName() != null && destination.getName().length() > 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-destination-phonenum")) {
                Place2 destination = guide.getDestinationOrFail();

                if(destination != null && destination.getPhoneNumberCount() > 0 && destination.getPhoneNumber(0).getNumber().length() > 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-oname")) {
                String text = guide.getBaseManeuverBrief(index);
                if(text != null && text.length() > 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-dname")) {
                String text = guide.getManeuverText(index);
                if(text != null && text.length() > 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-dname-base")) {
                String text = guide.getBaseManeuverText(index);
                if(text != null && text.length() > 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-aname")) {
                String text = guide.getManeuverShortText(index);
                if(text != null && text.length() > 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-aname-base")) {
                String text = guide.getBaseManeuverShortText(index);
                if(text != null && text.length() > 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("next")) {
                // Children are processed as if for the following maneuver; no bounds check is
                // made, so reads past the end rely on the guide's own errors.
                this.visitChildren(element, builder, lookahead, index + 1, forwardFlag, guide);
            } else if(element.getName().equals("if-equal")) {
                if(this.conditionMatches(element, index, guide)) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-not-equal")) {
                if(!this.conditionMatches(element, index, guide)) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-stack")) {
                byte[] stackCode = readScodeBytes(guide, index);
                if(stackCode != null && stackCode.length > 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-not-stack")) {
                byte[] stackCode = readScodeBytes(guide, index);
                if(stackCode == null || stackCode.length == 0) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("turn-sound")) {
                // Decides whether this sound is in traffic context. It does so when the first
                // "section" element after this one is named "traffic", or when any later
                // "instruction" sibling has a turn attribute starting with "TI" or "TC".
                boolean traffic = false;
                XmlNode node = element.getNext();

                // Non-section siblings are skipped; the loop stops at the first section whatever
                // its name, so only that one section is checked.
                while(node != null) {
                    if(!node.getName().equals("section")) {
                        node = node.getNext();
                        continue;
                    }

                    if(XmlAttrs.getString(node, "name").equals("traffic")) {
                        traffic = true;
                    }
                    break;
                }

                // The instruction scan runs over all later siblings, past any section, and stops
                // at the first match.
                if(!traffic) {
                    for(XmlNode other = element.getNext(); other != null; other = other.getNext()) {
                        if(other.getName().equals("instruction") && (XmlAttrs.getString(other, "turn").startsWith("TI") || XmlAttrs.getString(other, "turn").startsWith("TC"))) {
                            traffic = true;
                            break;
                        }
                    }
                }

                int type = guide.getManeuverType(index);
                byte[] code = readTcodeBytes(guide, index);
                // In traffic context the guide's blank label replaces the maneuver command as the
                // code that the definition's turn attribute is compared against.
                if(traffic) {
                    code = guide.getBlankLabel().getBytes();
                }

                // A raw type of 0 skips the lookup; unlike readTurnType, no mapping to 2 happens
                // here, and a failing getManeuverType throws to the catch below.
                if(code != null && code.length > 0 && type != 0) {
                    byte[] pos = XmlAttrs.getBytes(element, "pos");
                    // The element's own pos overrides the turn type's code. For example, with no
                    // pos and type 5, turnBytes is used, so only definitions whose pos compares
                    // non-zero against it can be chosen.
                    byte[] posCode = pos.length == 0 ? turnCodeBytes(type) : pos;

                    // Sound definitions sit in a single "turn-sounds" child of the root; without
                    // it nothing is produced.
                    XmlNode sounds = MapAnimationController.getSingleChild(this.sectionRoot, "turn-sounds");
                    if(sounds != null) {
                        Enumeration definitions = sounds.getChildren();

                        while(definitions.hasMoreElements()) {
                            XmlNode definition = (XmlNode)definitions.nextElement();
                            byte[] definedPos = XmlAttrs.getBytes(definition, "pos");
                            byte[] definedTurn = XmlAttrs.getBytes(definition, "turn");
                            if(definition.getName().equals("define-turn-sound")) {
                                if(definedPos.length <= 0) {
                                    definedPos = null;
                                }

                                // A definition is chosen only when both its pos and its turn
                                // comparisons are non-zero; empty attributes become null first,
                                // and children of other element types are ignored.
                                if(TextUtils.indexOfBytes(definedPos, posCode) != 0) {
                                    if(definedTurn.length <= 0) {
                                        definedTurn = null;
                                    }

                                    if(TextUtils.indexOfBytes(definedTurn, code) != 0) {
                                        this.visitChildren(definition, builder, lookahead, index, forwardFlag, guide);
                                        return;
                                    }
                                }
                            }
                        }
                        // No definition matched, so nothing is emitted; each sound branch ends the
                        // element here and does not fall through to other names.
                        return;
                    }
                }
                return;
            } else if(element.getName().equals("stack-sound")) {
                // Like turn-sound but keyed on the stack command, with no traffic handling; both
                // the code and a non-zero raw type are required.
                int type = guide.getManeuverType(index);
                byte[] code = readScodeBytes(guide, index);
                if(code != null && code.length > 0 && type != 0) {
                    byte[] pos = XmlAttrs.getBytes(element, "pos");
                    // Here pos is also checked for null before falling back to the turn type's
                    // code.
                    byte[] posCode = pos != null && pos.length != 0 ? pos : turnCodeBytes(type);

                    XmlNode sounds = MapAnimationController.getSingleChild(this.sectionRoot, "turn-sounds");
                    if(sounds != null) {
                        Enumeration definitions = sounds.getChildren();

                        while(definitions.hasMoreElements()) {
                            XmlNode definition = (XmlNode)definitions.nextElement();
                            byte[] definedPos = XmlAttrs.getBytes(definition, "pos");
                            byte[] definedTurn = XmlAttrs.getBytes(definition, "turn");
                            if(definition.getName().equals("define-turn-sound")) {
                                if(definedPos.length <= 0) {
                                    definedPos = null;
                                }

                                if(TextUtils.indexOfBytes(definedPos, posCode) != 0) {
                                    if(definedTurn.length <= 0) {
                                        definedTurn = null;
                                    }

                                    if(TextUtils.indexOfBytes(definedTurn, code) != 0) {
                                        this.visitChildren(definition, builder, lookahead, index, forwardFlag, guide);
                                        return;
                                    }
                                }
                            }
                        }
                        return;
                    }
                }
            } else if(element.getName().equals("transition-sound")) {
                // Same selection as turn-sound without the traffic check, using the turn command,
                // but searching "define-transition-sound" entries under the root's
                // "transition-sounds" child.
                int type = guide.getManeuverType(index);
                byte[] code = readTcodeBytes(guide, index);
                if(code != null && code.length > 0 && type != 0) {
                    byte[] pos = XmlAttrs.getBytes(element, "pos");
                    byte[] posCode = pos != null && pos.length != 0 ? pos : turnCodeBytes(type);

                    // Transition definitions live apart from turn sounds, so a turn-sound
                    // definition can never be chosen here.
                    XmlNode sounds = MapAnimationController.getSingleChild(this.sectionRoot, "transition-sounds");
                    if(sounds != null) {
                        Enumeration definitions = sounds.getChildren();

                        while(definitions.hasMoreElements()) {
                            XmlNode definition = (XmlNode)definitions.nextElement();
                            byte[] definedPos = XmlAttrs.getBytes(definition, "pos");
                            byte[] definedTurn = XmlAttrs.getBytes(definition, "turn");
                            if(definition.getName().equals("define-transition-sound")) {
                                if(definedPos.length <= 0) {
                                    definedPos = null;
                                }

                                if(TextUtils.indexOfBytes(definedPos, posCode) != 0) {
                                    if(definedTurn.length <= 0) {
                                        definedTurn = null;
                                    }

                                    if(TextUtils.indexOfBytes(definedTurn, code) != 0) {
                                        this.visitChildren(definition, builder, lookahead, index, forwardFlag, guide);
                                        return;
                                    }
                                }
                            }
                        }
                        return;
                    }
                }
            } else if(element.getName().equals("stack-transition-sound")) {
                // Stack-command variant of transition-sound; the first matching
                // "define-transition-sound" wins and ends processing.
                int type = guide.getManeuverType(index);
                byte[] code = readScodeBytes(guide, index);
                if(code != null && code.length > 0 && type != 0) {
                    byte[] pos = XmlAttrs.getBytes(element, "pos");
                    byte[] posCode = pos != null && pos.length != 0 ? pos : turnCodeBytes(type);

                    // Shares the "transition-sounds" list with transition-sound; only the code
                    // being compared differs.
                    XmlNode sounds = MapAnimationController.getSingleChild(this.sectionRoot, "transition-sounds");
                    if(sounds != null) {
                        Enumeration definitions = sounds.getChildren();

                        while(definitions.hasMoreElements()) {
                            XmlNode definition = (XmlNode)definitions.nextElement();
                            byte[] definedPos = XmlAttrs.getBytes(definition, "pos");
                            byte[] definedTurn = XmlAttrs.getBytes(definition, "turn");
                            if(definition.getName().equals("define-transition-sound")) {
                                if(definedPos.length <= 0) {
                                    definedPos = null;
                                }

                                if(TextUtils.indexOfBytes(definedPos, posCode) != 0) {
                                    if(definedTurn.length <= 0) {
                                        definedTurn = null;
                                    }

                                    if(TextUtils.indexOfBytes(definedTurn, code) != 0) {
                                        this.visitChildren(definition, builder, lookahead, index, forwardFlag, guide);
                                        return;
                                    }
                                }
                            }
                        }
                        return;
                    }
                }
            } else if(element.getName().equals("if-unnamed")) {
                // Same guide call as the "unnamed" field and the loop in nextNamedIndex.
                if(guide.isBaseOneWay(index)) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-not-unnamed")) {
                if(!guide.isBaseOneWay(index)) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-toward-name")) {
                // The element names a toward-name, but the test is isBaseToll for this maneuver;
                // the children follow that call's result.
                if(guide.isBaseToll(index)) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-not-toward-name")) {
                if(!guide.isBaseToll(index)) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-next-named")) {
                // Only a guide failure during the scan gives -1, so this holds whenever the scan
                // from index finishes.
                if(nextNamedIndex(guide, index) != -1) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-not-next-named")) {
                if(nextNamedIndex(guide, index) == -1) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("next-named")) {
                // Children are processed at the first index where isBaseOneWay is false, which may
                // be index itself.
                int namedIndex = nextNamedIndex(guide, index);
                if(namedIndex != -1) {
                    this.visitChildren(element, builder, lookahead, namedIndex, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-lookahead")) {
                if(lookahead) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-not-lookahead")) {
                if(!lookahead) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-next-named-dist-lt-max")) {
                // The inclusive test lets a summed distance exactly equal to the range pass; an
                // exception from the first distance read goes to the catch.
                if(this.sumDistance(guide, index) <= guide.getRangeMeters()) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-navigating")) {
                // Children run when hasNoRoute returns true, and if-not-navigating runs them when
                // it returns false, so exactly one of the pair applies for a given guide state.
                if(guide.hasNoRoute()) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-not-navigating")) {
                if(!guide.hasNoRoute()) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-ferry-on-route")) {
                // Children run when hasManeuvers returns true.
                if(guide.hasManeuvers()) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("if-show-speed-camera")) {
                // advanceIfNotEnded is called each time this element is processed, and children
                // run only when it returns true.
                if(guide.advanceIfNotEnded()) {
                    this.visitChildren(element, builder, lookahead, index, forwardFlag, guide);
                }
            } else if(element.getName().equals("next-significant")) {
                // A result of -1 skips the children; otherwise they are processed at the returned
                // index instead of the current one.
                int significantIndex = guide.findNextMarkedIndex(index);
                if(significantIndex != -1) {
                    this.visitChildren(element, builder, lookahead, significantIndex, forwardFlag, guide);
                }
            }
        } catch (MapRuntimeException e) {
            // While the guide reports hasGuidance, a failure is passed on to the caller; otherwise
            // it is reported and this element simply produces nothing.
            if(guide.hasGuidance()) {
                throw e;
            } else {
                ErrorReporter.report(e, 1024L, (byte) 2);
            }
        }
    }
}
