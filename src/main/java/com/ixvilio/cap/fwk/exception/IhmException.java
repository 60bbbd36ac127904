package com.ixvilio.cap.fwk.exception;

import com.ixvilio.cap.fwk.ServiceManager;

/**
 * -----<br>
 * Exception jetee lors de probleme au niveau d'une servlet ou d'un bean.
 */
public class IhmException extends FwkException
{
	// Prefixe commun
	/**
	 * Exception lors d'un dysfonctionnement signale par la Servlet
	 */
    public final static int SERVLET_EXCEPTION			= 12101;
    /**
     * Exception jetee lors du typage des ligne dans une colonne
     */
    public final static int SERVLET_TYPAGE_SERVLET		= 12102;
    /**
     * Exception jetee lors de la detection d'une action inconnue par la Servlet
     */
    public final static int SERVLET_UNKNOWN_ACTION		= 12103;
    /**
     * Exception jetee lors de detection d'une session inexistante par la Servlet
     */
    public final static int SERVLET_SESSION_INACTIVE	= 12104;
    /**
     * Exception jetee lors de detection d'une session inexistante par la Servlet
     */
    public final static int SERVLET_SESSION_WRONG		= 12105;
    /**
     * Exception jetee lorsque l'IhmHandler a la classe du FormulaireHandler
     */
    public final static int SERVLET_HANDLER_NOT_FOUND	= 12106;
    /**
     * @param numException num&eacute;ro de l'exception
     */
    public IhmException(int numException)
    {
		// Logs only the message, with no class, method or cause line.
		super(numException, null, null, null);
		// Ecriture dans le log
		ServiceManager.getInstance().getLogManager().getLogIhm().error(
			this.getMessage(DEFAULT_LANGUAGE));
    }
    /**
     * @param numException num&eacute;ro de l'exception
     * @param exOrigin exception d'origine
     */
    public IhmException(int numException, Exception exOrigin, Class fromClass, String methode)
    {
	// Writes two lines to the IHM log. The first is "message : Class.method" with null parts left
	// empty; the second is the message with exOrigin. A missing message key makes the constructor
	// throw CriticalRuntimeException.
	super(numException, exOrigin, fromClass, methode);
	
	// Ecriture dans le log
	ServiceManager.getInstance().getLogManager().getLogIhm().error(
		this.getMessage(DEFAULT_LANGUAGE) + DOUBLE_POINT 
		+ (fromClass != null ? fromClass.getName() : "") 
		+ POINT
		+ (methode != null ? methode : ""));
	ServiceManager.getInstance().getLogManager().getLogIhm().error(
		this.getMessage(DEFAULT_LANGUAGE),
		exOrigin);
    }
    /**
     * @param numException num&eacute;ro de l'exception
     * @param exOrigin exception d'origine
     */
    public IhmException(int numException, Exception exOrigin, Class fromClass, String methode, Object[] param)
    {
	// super stores param before logging, so the logged text shows the parameters substituted.
	super(numException, exOrigin, fromClass, methode, param);
	
	// Ecriture dans le log
	ServiceManager.getInstance().getLogManager().getLogIhm().error(
		this.getMessage(DEFAULT_LANGUAGE) + DOUBLE_POINT 
		+ (fromClass != null ? fromClass.getName() : "") 
		+ POINT
		+ (methode != null ? methode : ""));
	ServiceManager.getInstance().getLogManager().getLogIhm().error(
		this.getMessage(DEFAULT_LANGUAGE),
		exOrigin);
    }
	/**
	 * Constructeur dit "general".
	 */
    public IhmException(
    		Exception exOrigin, 
    		Class fromClass, 
    		String methode)
    {
	// Always code 12101, SERVLET_EXCEPTION.
	super(SERVLET_EXCEPTION, exOrigin, fromClass, methode);
	
	// Ecriture dans le log
	ServiceManager.getInstance().getLogManager().getLogIhm().error(
		this.getMessage(DEFAULT_LANGUAGE) + DOUBLE_POINT 
		+ (fromClass != null ? fromClass.getName() : "") 
		+ POINT
		+ (methode != null ? methode : ""));
	ServiceManager.getInstance().getLogManager().getLogIhm().error(
		this.getMessage(DEFAULT_LANGUAGE),
		exOrigin);
    }
}
