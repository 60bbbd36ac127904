package com.ixvilio.cap.fwk.exception;

import com.ixvilio.cap.fwk.ServiceManager;

/**
 * -----<br>
 * Exception jetee lors de probleme au niveau de la couche controleur.
 */
public class ControleurException extends FwkException
{
	// Exception de service
	/**
	 * Exception jetee lors de probleme de controle
	 */
    public final static int SERVICE_DEFAULT = 12200;
    /**
     * Exception jetee lors d'un retour d'erreur en provenance du modele.
     */
    public final static int SERVICE_FROM_MODELE = 12201;
    /**
     * @param numException num&eacute;ro de l'exception
     * @param exOrigin exception d'origine
     * @param fromClass classe d'origine
     * @param methode nom de la methode d'origine
     */
    public ControleurException(
	    int numException, 
	    Exception exOrigin, 
	    Class fromClass,
	    String methode)
    {
	// Logs twice to the service log. The first line is "message : Class.method" with a null class
	// or method left empty, e.g. "M : com.x.Foo.save". The second is the message with exOrigin.
	super(numException, exOrigin, fromClass, methode);
	
	// Ecriture dans le log
	ServiceManager.getInstance().getLogManager().getLogService().error(
		this.getMessage(DEFAULT_LANGUAGE) + DOUBLE_POINT 
		+ (fromClass != null ? fromClass.getName() : "") 
		+ POINT
		+ (methode != null ? methode : ""));
	ServiceManager.getInstance().getLogManager().getLogService().error(
		this.getMessage(DEFAULT_LANGUAGE),
		exOrigin);
    }
    /**
     * @param numException num&eacute;ro de l'exception
     * @param exOrigin exception d'origine
     * @param fromClass classe d'origine
     * @param methode nom de la methode d'origine
     * @param param tableau de parametres
     */
    public ControleurException(
	    int numException, 
	    Exception exOrigin, 
	    Class fromClass,
	    String methode,
	    Object[] param)
    {
	// super stores param first, so both log lines show the substituted message.
	super(numException, exOrigin, fromClass, methode, param);
	
	// Ecriture dans le log
	ServiceManager.getInstance().getLogManager().getLogService().error(
		this.getMessage(DEFAULT_LANGUAGE) + DOUBLE_POINT 
		+ (fromClass != null ? fromClass.getName() : "") 
		+ POINT
		+ (methode != null ? methode : ""));
	ServiceManager.getInstance().getLogManager().getLogService().error(
		this.getMessage(DEFAULT_LANGUAGE),
		exOrigin);
    }
}
