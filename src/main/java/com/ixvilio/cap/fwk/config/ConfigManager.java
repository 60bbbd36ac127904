package com.ixvilio.cap.fwk.config;

import java.util.Hashtable;

/**
 * -----<br>
 * Classe mere des singletons de ConfigManager.
 */
public class ConfigManager
{
    /**
     * Cache of Config by file name, shared by every ConfigManager and filled lazily by
     * getInstance.
     */
    private static volatile Hashtable instance = new Hashtable();
    //Fichiers de configuration internes au Fwk :
    /** Environnement */
    private static final String ENV = "environnement";
    /** Nom du fichier properties contenant les messages d'erreur */
    private static final String PROP_MESSAGE_FR = "ApplicationResources";
    /**
     * French and English, functional and technical messages all name the same bundle, so the four
     * lookups share one cached Config.
     */
    private static final String PROP_MESSAGE_EN = "ApplicationResources";
    private static final String PROP_MESSAGE_TECH_FR = "ApplicationResources";
    private static final String PROP_MESSAGE_TECH_EN = "ApplicationResources";
    private static final String PROP_SQL = "sql";
    /**
     * Same name as ENV, so getEnvironnement and getTechServer return the same Config.
     */
    private static final String PROP_TECHSERVER = "environnement";
    private static final String PROP_LOG = "log";
    private static final String DEFAULT_LANGUAGE = "FR";
    //les objets initiaux possèdent les initializer (fichier de config)
    private static Object initializer = null;
    
    /**
     * Constructeur.
     * @param initializer Classe appelante. <i>(mandatory)</i>
     */
    public ConfigManager(Object initializer)
    {
        super();
        // Static: the last ConfigManager built sets the class loader for every Config loaded
        // afterwards. Before any is built, loading fails with CriticalRuntimeException.
        ConfigManager.initializer = initializer;
    }
    /**
     * @return Config
     */
    public Config getEnvironnement()
    {
	    return ConfigManager.getInstance(PROP_TECHSERVER);
    }
    /**
     * @return com.ixvilio.cap.fwk.config.Config
     * @param nomConfig String nom du fichier de configuration
     */
    public static Config getInstance(String nomConfig)
    {
		return getInstance(nomConfig, false);
    }
    /**
     * @param nomConfig java.lang.String Nom du fichier de configuration
     * @param diffPlateforme boolean true si sur un autre deploiement
     * @return com.ixvilio.cap.fwk.config.Config
     */
    public static Config getInstance(String nomConfig, boolean diffPlateforme)
    {
    	// Checked again under the lock so two threads missing together build only one Config per
    	// name. The Config found or built is returned as is, even if a reload empties the cache
    	// meanwhile.
    	Config config = (Config) instance.get(nomConfig);
    	if (config == null){
    	    synchronized (instance) {
    	        config = (Config) instance.get(nomConfig);
    	        if (config == null) {
    	        	config = new Config(initializer, nomConfig);
    	        	instance.put(nomConfig, config);
    	        }
    	    }
    	}
    	
    	return config;
    }
    /**
     * @return Config
     */
    public Config getLog()
    {
    	return getInstance(PROP_LOG, true);
    }
    /**
     * @return String
     * @param langue java.lang.String
     * @param numMessage java.lang.String
     */
    public String getMessage(String langue, String numMessage)
    {
	    String nomFic;
	    // Exact, case-sensitive match: "en" uses the French name, and a null langue throws
	    // NullPointerException.
	    if (langue.equals("EN")) nomFic = PROP_MESSAGE_EN;
	    else nomFic = PROP_MESSAGE_FR;
    	
	    return getInstance(nomFic).getString(numMessage);
    }
    /**
      * @return Config
      */
     public Config getSQL()
     {
 	    String nomFic = PROP_SQL;
        // The environment file is loaded first and the result dropped, so getSQL fails if that
        // file is missing even when the SQL file exists.
        getInstance(PROP_TECHSERVER);
 	    return getInstance(nomFic);
     }
    /**
     * @return String
     * @param langue java.lang.String
     * @param numMessage java.lang.String
     */
    public String getTechnicalMessage(String langue, String numMessage)
    {
	    String nomFic;
    	
	    if (langue.equals("EN")) nomFic = PROP_MESSAGE_TECH_EN;
	    else nomFic = PROP_MESSAGE_TECH_FR;
    	
	    return getInstance(nomFic).getString(numMessage);
    }
    /**
     * @return Config
     */
    public Config getTechServer()
    {
	    return getInstance(PROP_TECHSERVER, true);
    }
    /**
     * Vide le cache des configurations.
     */
    public static void reloadAllInstance()
    {
    	instance = new Hashtable();
    }
    /**
     * @param nomInstance java.lang.String
     */
    public static void reloadInstance(String nomInstance)
    {
    	if (instance.containsKey(nomInstance)) instance.remove(nomInstance);
    }
}
