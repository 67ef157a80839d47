package com.syvelio.ltpapi.model;

/**
 * List of fields of an Adventure
 * 
 */
public interface IFields {

	/** [S] Name of the advi_customer */
	static final String	ADVI_CUSTOMER_NAME				= "metadata.advi_customer_name";

	/** [L] Address of the advi_customer */
	static final String	ADVI_CUSTOMER_ADDRESS			= "metadata.advi_customer_address";

	/** [S] Description of the advi_customer in an short brief */
	static final String	ADVI_CUSTOMER_DESC_BRIEF		= "metadata.advi_customer_description.short";

	/** [S] Description of the advi_customer in an large paragraph */
	static final String	ADVI_CUSTOMER_DESC_LARGE		= "metadata.advi_customer_description.large";

	/** [S] Phone number of the advi_customer */
	static final String	ADVI_CUSTOMER_TLF				= "metadata.advi_customer_tlf";

	/** [S] Logo url of the advi_customer */
	static final String	ADVI_CUSTOMER_LOGO				= "metadata.advi_customer_logo";

	/** [L] Hero url of the advi_customer */
	static final String	ADVI_CUSTOMER_HERO				= "metadata.advi_customer_hero";

	/** [S] link of the advi_customer to its own web page */
	static final String	ADVI_CUSTOMER_LINK				= "metadata.advi_customer_link";
	/** [S] link of the advi_customer to its own ANDROID store */
	static final String	ADVI_CUSTOMER_ANDROID_LINK		= "metadata.advi_customer_android_link";
	/** [S] link of the advi_customer to its own IOS store */
	static final String	ADVI_CUSTOMER_IOS_LINK			= "metadata.advi_customer_ios_link";
	/** [L] link of the advi_customer to share a short url of their website */
	static final String	ADVI_CUSTOMER_SHARE_LINK		= "metadata.advi_customer_share_link";
	/** [S] link of the advi_customer to share a text or description as the web */
	static final String	ADVI_CUSTOMER_SHARE_DESCRIPTION	= "metadata.advi_customer_share_description";

	/** [O] Locations of the advi_customer, each with a Location field */
	static final String	ADVI_CUSTOMER_LOCATIONS			= "metadata.advi_customer_locations";

	/** [L] location of interest for the advi_customer */
	static final String	LOC_LAT							= "lat";
	/**
	 * These keys are read inside a single location map by ObjectMap.asLocation.
	 */
	static final String	LOC_LNG							= "lng";
	static final String	LOC_NAME						= "name";
	static final String	LOC_ICON						= "icon";

	/** [S] title of the adventure */
	static final String	TITLE							= "metadata.title";
	/** [L] Description of the adventure in an short brief */
	static final String	DESCRIPTION_SHORT				= "metadata.description.short";
	/** [L] Description of the adventure in an large paragraph */
	static final String	DESCRIPTION_LARGE				= "metadata.description.large";
	/**
	 * Interface constants are implicitly public static final, so entries without "public" are just
	 * as visible. Dotted keys are stored by ObjectMap as nested maps: "metadata.creator.name"
	 * lives under "metadata", then "creator", then "name".
	 */
	static final String	CREATOR							= "metadata.creator.name";
	static final String	CREATOR_ID						= "metadata.creator.id";
	static final String	PRICE							= "metadata.price";
	static final String	TAGS							= "metadata.tags";
	static final String	PRIZES							= "metadata.prizes";
	static final String	TASK_ABSOLUTE_PROGRESS			= "metadata.absProgress";
	static final String	TASK_ABSOLUTE_PROGRESS_ENABLED	= "metadata.absProgressEnabled";
	static final String	TASK_IS_SEQUENCED				= "metadata.task_is_sequenced";
	static final String	TASK_SEQUENCE_STEP				= "metadata.task_sequence_step";
	static final String	TASK_SEQUENCE_SPLITTER			= "metadata.task_sequence_splitter";
	/**
	 * Reading ICON_ROOT returns the nested map that holds both the "main" and "promotional"
	 * entries below it.
	 */
	public static final String	ICON_ROOT						= "metadata.icon";
	public static final String	ICON_MAIN						= "metadata.icon.main";
	public static final String	ICON_PROMO						= "metadata.icon.promotional";
	public static final String DATE_CREATED						= "metadata.date.created";
	
	/**
	 * Resolves to "fields.metadata.advi_customer_name", for lookups made one level above the
	 * fields map.
	 */
	static final String	FIELD_ADVI_CUSTOMER_NAME		= "fields." + ADVI_CUSTOMER_NAME;

	/**
	 * [ARRAY:STRING]Collaboration partner
	 */
	static final String	COLLABORATION_PARTNERS			= "metadata.collaboration_partners";
	/**
	 * [O] Rating of the adventure
	 */
	static final String	RATING							= "metadata.rating.average";

	/**
	 * [STRING] CSS to apply to the adventure, this CSS should be located
	 * in the resource folder
	 */
	static final String	CUSTOM_CSS						= "metadata.css";
	/**
	 * [STRING] HTML code for the content of the adventure
	 */
	static final String	CONTENT							= "metadata.content";

	/**
	 * [ARRAY] category of the adveture
	 */
	static final String	CATEGORY						= "metadata.category";
	
	/**
	 * [ARRAY] Main locations of the advider
	 */
	static final String	MAIN_LOCATIONS					= "metadata.main_locations";
	
	/**
	 * [INTEGER] distribute other components of points from 'this' one in the
	 * component BASE that has the TASK_MAIN tag
	 */
	public static final String	DISTRIBUTE_POINTS				= "conf.distribute_points";
	/**
	 * [FLOAT] points gained by read texts or other basic interactions
	 */
	public static final String	EXTRA_PROPS						= "conf.extra_properties";
	/**
	 * Shares the "conf" branch with the entries above, so both nest under the same "conf" map.
	 */
	public static final String	EXTRA_PROPS_NUMBER				= "conf.extra_properties_number";
	public static final String	FAST_ROLL						= "conf.fast_roll";
	
	
	/**
	 * <OM> value
	 */
	static final String PLAYER_PROGRESS_VALUE = "progress.value";
	/**
	 * <BOOLEAN> value
	 */
	static final String PLAYER_PROGRESS_VALUE_CHANGED	= "progress.value_changed";
	
	/**
	 * <OM> dicerolls
	 */
	static final String FIGHTRESUME_DICEROLLS			= "metadata.fight_resume.dicerolls";
	/**
	 * <OM> totals
	 */
	static final String FIGHTRESUME_TOTALS			= "metadata.fight_resume.totals";
	/**
	 * <String> winner
	 */
	static final String FIGHTRESUME_WINNER			= "metadata.fight_resume.winner";
	
	
	/**
	 * These keys have no dot, so ObjectMap stores them at the top level. An undotted lookup also
	 * searches nested maps and can match them at any depth.
	 */
	final static String	MODIFIERS		= "modifiers";
	final static String	NEWROLE_FIELDS	= "fields";
	final static String	NEWROLE_CLASSES	= "classes";

}
