/*
 * Holds the conditions a client input must meet and checks an input map against them. The types
 * list names the active conditions, and the fields ObjectMap holds their required values under the
 * string keys declared here; the add...Restriction methods fill both together. check walks types
 * in order and ANDs each check's result. Failing or waiting checks append a text to messages,
 * which is never cleared here, so it builds up across calls. A dice-roll check also stores the
 * rolled value in lastDiceRoll.
 */
package com.syvelio.ltpapi.model;

import android.util.Patterns;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class ClientRestrictions {
    /**
     * Region rules compared in checkBeacon; a configuration without a beaconRegionRule field
     * counts as ENTER.
     */
    public static final String RULE_ENTER = "ENTER";
    public static final String RULE_EXIT = "EXIT";

    /**
     * Keys shared by the fields map and the input map: the same key names the required value in
     * fields and the reported value in input, for example lat and lng.
     */
    public static final String beaconDistance = "bdist";
    public static final String beaconId = "bid";
    public static final String beaconIds = "beaconIds";
    public static final String beaconRegionId = "beaconRegionId";
    public static final String beaconRegionRule = "beaconRegionRule";
    public static final String beaconRequiredBeaconDistance = "requiredBeaconDist";
    public static final String beaconRequiredBeaconId = "requiredBeaconId";
    public static final String customActionIcon = "customActionIcon";
    public static final String customActionName = "customActionName";
    public static final String date = "date";
    public static final String dateClearance = "dateClearance";
    public static final String description = "description";
    public static final String diceRoll = "diceRoll";
    public static final String distance = "distance";
    public static final String distanceClearance = "distanceClearance";
    public static final String fakes = "fakes";
    public static final String freenumber = "freenumber";
    public static final String freetext = "freetext";
    public static final String lat = "lat";
    public static final String likertValue = "likertValue";
    public static final String lng = "lng";
    public static final String locationClearance = "locationClearance";
    public static final String locationClearanceMeters = "locationClearanceMeters";
    public static final String locationDistIcon = "locationDistIcon";
    public static final String locationDistName = "locationDistName";
    public static final String locationIcon = "locationIcon";
    public static final String locationImage = "locationImage";
    public static final String locationName = "locationName";
    public static final String locationViewName = "locationViewName";
    public static final String notFirstTimeHere = "notFirstTimeHere";
    public static final String number = "number";
    public static final String numberClearance = "numberClearance";
    public static final String object = "object";
    public static final String option = "option";
    public static final String optionView = "optionView";
    public static final String picture = "picture";
    public static final String pictureDescription = "pictureDescription";
    public static final String pictureName = "pictureName";
    public static final String publicData = "publicData";
    public static final String ratingComment = "ratingComment";
    public static final String ratingValue = "ratingValue";
    public static final String share = "share";
    public static final String sharePicture = "sharePicture";
    public static final String solvedAction = "solvedAction";
    public static final String text = "text";
    public static final String timelapse = "timelapse";
    public static final String timelapseClearance = "timelapseClearance";

    /**
     * Only stored and returned through setAction and getAction; check never reads it.
     */
    public enum ACTION {SPEAK, USE_OBJECT, RUN, DEFEND, AVOID, JUMP, ATTACK, LOOK, LISTEN, TOUCH, MOVE, CUSTOM}

    /**
     * Each TYPE in the types list selects one check in check(); CLIENT_SEQUENCE has no case there,
     * so it adds no condition.
     */
    public enum TYPE {
        LOCATION, DISTANCE, DATE, TIMELAPSE, TEXT, NUMBER, OPTION, DICE_ROLL,
        OBJECT, FREETEXT, FREENUMBER, CLIENT_SEQUENCE, PICTURE, SHARE, SHARE_PICTURE, RATE, BEACON, LIKERT
    }

    private String id;

    private ACTION action;

    /**
     * Required values by key; setFields replaces the map, and equals compares it.
     */
    private ObjectMap fields = new ObjectMap();
    private List<TYPE> types = new ArrayList<>();
    /**
     * Final and never cleared here; getMessages returns this same list, so callers see every text
     * added so far.
     */
    private final List<String> messages = new ArrayList<>();

    /**
     * Stays -1 until a dice-roll check sees a diceRoll input.
     */
    private int lastDiceRoll = -1;

    /**
     * A text already present is skipped, so a check that keeps failing adds its text only once.
     */
    private void addMessage(String message) {
        if (!messages.contains(message)) {
            messages.add(message);
        }
    }

    /**
     * Passes only when the input rule equals the configured rule, the region id matches when one
     * is configured, and, for ENTER with a required beacon id or distance, at least one listed
     * beacon meets both requirements. Example: required distance 2.0, beacons at 3.5 and 1.2 with
     * the required id; the second beacon passes, so the check passes. Adds no messages.
     */
    private boolean checkBeacon(ObjectMap input) {
        boolean result = false;

        String expectedBeaconRegionRule = input.getString(beaconRegionRule, null);
        String currentBeaconRegionRule = getFields().getString(beaconRegionRule, RULE_ENTER);
        // An input without a rule fails outright, even though the configured rule falls back to
        // ENTER.
        boolean right = expectedBeaconRegionRule != null && expectedBeaconRegionRule.equals(currentBeaconRegionRule);

        if (right) {
            String expectedBeaconRegionId = getFields().getString(beaconRegionId);
            // With no configured region id, any region passes.
            if (expectedBeaconRegionId != null) {
                // Compared with the raw input value, so the input must hold a String equal to the
                // configured id.
                right = expectedBeaconRegionId.equals(input.get(beaconRegionId));
            }

            if (right) {
                boolean checkChild = true;

                // On ENTER, at least one reported beacon must match the required id and/or distance
                if (RULE_ENTER.equals(currentBeaconRegionRule)) {
                    String requiredBeaconId = getFields().getString(beaconRequiredBeaconId);
                    boolean checkBeaconId = requiredBeaconId != null;
                    boolean checkBeaconDist = getFields().containsKey(beaconRequiredBeaconDistance);
                    double requiredBeaconDist = -1;
                    if (checkBeaconDist) {
                        requiredBeaconDist = getFields().getDouble(beaconRequiredBeaconDistance);
                    }

                    // The beacon list is read only here; with neither requirement set, ENTER
                    // passes once rule and region match.
                    if (checkBeaconId || checkBeaconDist) {
                        List<ObjectMap> list = input.readObjectMaps(beaconIds);
                        checkChild = false;

                        for (ObjectMap objectMap : list) {
                            String currentBeaconId = objectMap.getString(beaconId);
                            // -1 marks a beacon with no reported distance; it fails any distance
                            // requirement, because the accepted range starts at 0.
                            double currentBeaconDist = -1;

                            if (objectMap.containsKey(beaconDistance)) {
                                currentBeaconDist = objectMap.getDouble(beaconDistance);
                            }

                            boolean rightDist = true;

                            if (checkBeaconDist && !(currentBeaconDist >= 0 && currentBeaconDist <= requiredBeaconDist)) {
                                rightDist = false;
                            }

                            boolean rightId = true;

                            // requiredBeaconId is non-null here, because checkBeaconId is true
                            // only then.
                            if (checkBeaconId && !requiredBeaconId.equals(currentBeaconId)) {
                                rightId = false;
                            }

                            if (rightDist && rightId) {
                                checkChild = true;
                                break;
                            }
                        }
                    }
                }

                // For EXIT, checkChild stays true, so rule and region alone decide.
                if (checkChild) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * With a positive dateClearance, the input must lie within that many units of the required
     * date on either side; otherwise it must be at or after it. Example: required 1000 and
     * clearance 200 accepts 850 but rejects 1250; with no clearance, 1250 passes and 850 fails.
     */
    private boolean checkDate(ObjectMap input) {
        boolean result;
        result = input.containsKey(date);

        if (result) {
            long requiredDate = fields.getLong(date);
            long currentDate = input.getLong(date);
            double clearance;

            if (fields.containsKey(dateClearance)) {
                clearance = fields.getDouble(dateClearance);
            } else {
                clearance = 0;
            }

            // Without a clearance the required date acts as a lower bound
            if (clearance > 0) {
                result = (Math.abs(requiredDate - currentDate) <= clearance);
            } else {
                result = currentDate >= requiredDate;
            }

            if (!result) {
                addMessage("Required date = " + requiredDate + ". Clearance (ms.) = " + clearance);
            }
        } else {
            addMessage("Waiting for date input (ms.)");
        }

        return result;
    }

    /**
     * Any rolled value passes; the check only requires the key and records the value for
     * getLastDiceRoll.
     */
    private boolean checkDiceRoll(ObjectMap input) {
        boolean result = input.containsKey(diceRoll);

        if (result) {
            lastDiceRoll = input.getInt(diceRoll);
        } else {
            addMessage("Waiting for user to roll the dice");
        }

        return result;
    }

    /**
     * Opposite of checkLocation: passes when the computed distance from the fields point is at
     * least the required distance.
     */
    private boolean checkDistance(ObjectMap input) {
        boolean result = input.containsKey(lat) && input.containsKey(lng);

        if (result) {
            double inputLat = input.getDouble(lat);
            double inputLng = input.getDouble(lng);
            double requiredLat = fields.getDouble(lat);
            double requiredLng = fields.getDouble(lng);
            double requiredDistance = fields.getDouble(distance);

            result = GeoTools.distFrom(inputLat, inputLng, requiredLat, requiredLng, true) >= requiredDistance;

            if (!result) {
                addMessage("Required distance = " + requiredDistance + " km way from " + requiredLat + ", " + requiredLng);
            }
        } else {
            addMessage("Waiting for distance input (km.)");
        }

        return result;
    }

    private boolean checkFreeNumber(ObjectMap input) {
        return input.containsKey(freenumber);
    }

    private boolean checkFreeText(ObjectMap input) {
        return input.containsKey(freetext);
    }

    /**
     * Uses isNumeric rather than containsKey, so a value must be present and numeric, unlike the
     * free-number check.
     */
    private boolean checkLikert(ObjectMap input) {
        return input.isNumeric(likertValue);
    }

    /**
     * Passes when the computed distance to the fields point is within locationClearance. Example:
     * clearance 0.5 and a distance of 0.3 passes. With no clearance, only a computed distance of 0
     * passes.
     */
    private boolean checkLocation(ObjectMap input) {
        boolean result = input.containsKey(lat) && input.containsKey(lng);

        if (result) {
            double inputLat = input.getDouble(lat);
            double inputLng = input.getDouble(lng);
            double requiredLat = fields.getDouble(lat);
            double requiredLng = fields.getDouble(lng);
            double clearance;
            if (fields.containsKey(locationClearance)) {
                clearance = fields.getDouble(locationClearance);
            } else {
                clearance = 0;
            }

            result = GeoTools.distFrom(inputLat, inputLng, requiredLat, requiredLng, true) <= clearance;

            if (!result) {
                addMessage("Required location = " + requiredLat + ", " + requiredLng + ". Clearance (km) = " + clearance);
            }
        } else {
            addMessage("Waiting for location input (lat, lng)");

        }

        return result;
    }

    /**
     * The match is case-sensitive, unlike checkText.
     */
    private boolean checkObject(ObjectMap input) {
        boolean result = input.containsKey(object);

        if (result) {
            String currentObject = input.getString(object);
            String requiredObject = fields.getString(object);
            result = currentObject.equals(requiredObject);

            if (!result) {
                addMessage("Required object = " + requiredObject);
            }
        } else {
            addMessage("Waiting for an object to be selected (literal)");
        }

        return result;
    }

    private boolean checkOption(ObjectMap input) {
        boolean result = input.containsKey(option);

        if (result) {
            String currentOption = input.getString(option);
            String requiredOption = fields.getString(option);
            result = currentOption.equals(requiredOption);

            if (!result) {
                addMessage("Required option = " + requiredOption);
            }
        } else {
            addMessage("Waiting for option input (literal)");
        }

        return result;
    }

    /**
     * Passes only when picture holds a string that matches Android's web URL pattern; it adds no
     * message.
     */
    private boolean checkPicture(ObjectMap input) {
        boolean result = false;
        String url = input.getString(picture);

        if (url != null) {
            result = Patterns.WEB_URL.matcher(url).matches();
        }

        return result;
    }

    /**
     * Either a comment or a value is enough.
     */
    private boolean checkRate(ObjectMap input) {
        return input.containsKey(ratingComment) || input.containsKey(ratingValue);
    }

    private boolean checkShare(ObjectMap input) {
        return input.containsKey(share);
    }

    /**
     * Needs a valid picture URL and a share key in the same input.
     */
    private boolean checkSharePicture(ObjectMap input) {
        return checkPicture(input) && checkShare(input);
    }

    private boolean checkText(ObjectMap input) {
        boolean result = input.containsKey(text);

        if (result) {
            String currentText = input.getString(text);
            String requiredText = fields.getString(text);
            // The match ignores case, so "Door" matches "door".
            result = currentText.equalsIgnoreCase(requiredText);

            if (!result) {
                addMessage("Required text = " + requiredText);
            }
        } else {
            addMessage("Waiting for text input (literal)");
        }

        return result;
    }

    /**
     * Unlike the date check, no clearance means the exact value is needed, since the absolute
     * difference must then be 0.
     */
    private boolean checkTimelapse(ObjectMap input) {
        boolean result;
        result = input.containsKey(timelapse);

        if (result) {
            long requiredTimelapse = fields.getLong(timelapse);
            long currentTimelapse = input.getLong(timelapse);
            double clearance = 0;

            if (fields.containsKey(timelapseClearance)) {
                clearance = fields.getDouble(timelapseClearance);
            }

            result = (Math.abs(requiredTimelapse - currentTimelapse) <= clearance);

            if (!result) {
                addMessage("Required timelapse = " + requiredTimelapse + ". Clearance (ms.) = " + clearance);
            }
        } else {
            addMessage("Waiting for timelapse input (ms.)");
        }

        return result;
    }

    /**
     * Accepts the required number plus or minus numberClearance, with both ends included; for
     * example, 10 with clearance 0.5 accepts 9.5 through 10.5.
     */
    private boolean checkNumber(ObjectMap input) {
        boolean result;
        result = input.containsKey(number);

        if (result) {
            double requiredNumber = fields.getDouble(number);
            double currentNumber = input.getDouble(number);
            double clearance = 0;

            if (fields.containsKey(numberClearance)) {
                clearance = fields.getDouble(numberClearance);
            }

            result = (Math.abs(requiredNumber - currentNumber) <= clearance);

            if (!result) {
                addMessage("Required number = " + requiredNumber + ". Clearance = " + clearance);
            }
        } else {
            addMessage("Waiting for number input");
        }

        return result;
    }

    /**
     * Stores the key itself as the field value; checkDiceRoll reads only the input. Calling this
     * twice lists DICE_ROLL twice.
     */
    @JsonIgnore
    public void addDiceRollRestriction() {
        types.add(TYPE.DICE_ROLL);
        fields.put( diceRoll, diceRoll);
    }

    @JsonIgnore
    public void addLocationRestriction(double lat, double lng, double r) {
        types.add(TYPE.LOCATION);
        fields.put( ClientRestrictions.lat, lat);
        fields.put( ClientRestrictions.lng, lng);
        fields.put( locationClearance, r);
    }

    @JsonIgnore
    public void addOptionRestriction(String option) {
        types.add(TYPE.OPTION);
        fields.put( ClientRestrictions.option, option);
    }

    @JsonIgnore
    public boolean check(ObjectMap input) {
        boolean result;

        if (input != null) {
            result = true;

            for (TYPE type : types) {
                switch (type) {
                    case LOCATION:
                        result = result && checkLocation(input);
                        break;

                    case DISTANCE:
                        result = result && checkDistance(input);
                        break;

                    case DATE:
                        result = result && checkDate(input);
                        break;

                    case TIMELAPSE:
                        result = result && checkTimelapse(input);
                        break;

                    case NUMBER:
                        result = result && checkNumber(input);
                        break;

                    case OPTION:
                        result = result && checkOption(input);
                        break;

                    case TEXT:
                        result = result && checkText(input);
                        break;

                    case DICE_ROLL:
                        result = result && checkDiceRoll(input);
                        break;

                    case OBJECT:
                        result = result && checkObject(input);
                        break;

                    case FREENUMBER:
                        result = result && checkFreeNumber(input);
                        break;

                    case FREETEXT:
                        result = result && checkFreeText(input);
                        break;

                    case PICTURE:
                        result = result && checkPicture(input);
                        break;

                    case SHARE:
                        result = result && checkShare(input);
                        break;

                    case SHARE_PICTURE:
                        result = result && checkSharePicture(input);
                        break;

                    case RATE:
                        result = result && checkRate(input);
                        break;

                    case BEACON:
                        result = result && checkBeacon(input);
                        break;

                    case LIKERT:
                        result = result && checkLikert(input);
                        break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    @JsonIgnore
    public int countOptionsAndFakes() {
        return (getTypes().contains(TYPE.OPTION) ? 1 : 0) + (getFakes() != null ? getFakes().size() : 0);
    }

    @Override
    public boolean equals(Object another) {
        boolean result = false;

        // Compares types in order, then fields; id and action are ignored. hashCode uses types
        // alone, which stays consistent because equal objects have equal types lists.
        if (another != null && another instanceof ClientRestrictions) {
            ClientRestrictions t = (ClientRestrictions) another;
            result = types.equals(t.types) && getFields().equals(t.getFields());
        }

        return result;
    }

    @Override
    public int hashCode() {
        return types.hashCode();
    }

    public ACTION getAction() {
        return action;
    }

    @JsonIgnore
    public List<String> getFakes() {
        return getFields().getStrings(fakes);
    }

    public ObjectMap getFields() {
        return fields;
    }

    public String getId() {
        return id;
    }

    public int getLastDiceRoll() {
        return lastDiceRoll;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<TYPE> getTypes() {
        return types;
    }

    @JsonIgnore
    public boolean isEmpty() {
        // setTypes can store null, and a null list counts as empty here.
        return types == null || types.isEmpty();
    }

    @JsonIgnore
    public boolean isPublicData() {
        return getFields().checkBoolean( ClientRestrictions.publicData);
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    @JsonIgnore
    public void setFakes(List<String> fakes) {
        getFields().put( ClientRestrictions.fakes, fakes);
    }

    public void setFields(ObjectMap fields) {
        this.fields = fields;
    }

    public void setId(String id) {
        this.id = id;
    }

    protected void setLastDiceRoll(int lastDiceRoll) {
        this.lastDiceRoll = lastDiceRoll;
    }

    public void setTypes(List<TYPE> types) {
        this.types = types;
    }
}
