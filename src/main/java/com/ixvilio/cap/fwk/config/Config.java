package com.ixvilio.cap.fwk.config;

import com.ixvilio.cap.fwk.exception.CriticalRuntimeException;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * -----<br>
 * Object contenant un fichier de ressources correspondant.
 */
public class Config
{
    private ResourceBundle config;
    /**
     * Constructeur.
     * @param nomConfig Nom du fichier de config, avec l'arborescence si besoin.<br>
     *                  L'extension ".properties" n'est pas a indiquer !<br>
     *                  <b>EXEMPLE :</b> "ConfigServlet".
     * @param initializer Classe appelante.
     */
    public Config(Object initializer, String nomConfig)
    {
    	try {
    		// A null initializer throws NullPointerException here, which the catch reports as a
    		// missing properties file. The JDK's own bundle cache is emptied first, so a Config
    		// built after a reload reads the file again.
    		ResourceBundle.clearCache(initializer.getClass().getClassLoader());
    		this.config = ResourceBundle.getBundle(nomConfig, Locale.getDefault(), initializer.getClass().getClassLoader());
    	} catch (Exception e) {
    		throw new CriticalRuntimeException(
    				"com.ixvilio.cap.fwk.config.Config", 
				"Fichier de configuration \"" + nomConfig + ".properties\" manquant.", 
				e);
    	}
    }
    /**
     * @return boolean
     * @param nomRessource java.lang.String
    */
    public boolean getBoolean(String nomRessource)
    {
	    try {
	    	// Only "true", in any case, gives true. Any other value, such as "1" or "yes", gives
	    	// false without error; only a missing key throws.
	    	return new Boolean(config.getString(nomRessource)).booleanValue();
	    } catch (Exception e) {
    		throw new CriticalRuntimeException(
    				getClass().getName(),
				"Ressource manquante : " + nomRessource,
				e);
	    }
    }
    /**
     * @return java.util.ResourceBundle
     */
    public ResourceBundle getConfig()
    {
	    return config;
    }
    /**
     * @return int
     * @param nomRessource java.lang.String
     */
    public int getInt(String nomRessource)
    {
	    try {
	    	// A value that is not a plain decimal int, such as "12a" or one with trailing spaces,
	    	// is also reported as a missing resource.
	    	return new Integer(config.getString(nomRessource)).intValue();
	    } catch (Exception e) {
    		throw new CriticalRuntimeException(
    				getClass().getName(),
				"Ressource manquante : " + nomRessource,
				e);
	    }
    }
    /**
     * @return java.lang.String
     * @param nomRessource java.lang.String
     */
    public String getString(String nomRessource)
    {
		try {
	    		return config.getString(nomRessource);
	    } catch (Exception e) {
    		throw new CriticalRuntimeException(
    				getClass().getName(),
				"Ressource manquante : " + nomRessource,
				e);
	    }
    }
}
