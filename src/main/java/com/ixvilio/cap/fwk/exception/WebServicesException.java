/*
 * Represents a web-service failure with a numeric code from the 12400 range. The four-argument
 * constructor first turns a raw service code into one of these constants and then logs twice to
 * the IHM log. The five-argument constructor keeps the code as given and stores parameters that
 * are filled into the message text.
 */
package com.ixvilio.cap.fwk.exception;

import com.ixvilio.cap.fwk.ServiceManager;

/**
 * -----<br>
 * Exception jetee lors de probleme au niveau d'un service web.
 */
public class WebServicesException extends FwkException
{
	// Prefixe commun
	public final static int WEBSERVICE_DEFAULT				= 12400;
	public final static int WEBSERVICE_ACCES_BASE_ERROR		= 12401;
	public final static int WEBSERVICE_TRAITEMENT_SERVICE_ERROR	= 12402;
	public final static int WEBSERVICE_ACCES_SERVICE_ERROR	= 12403;
	public final static int WEBSERVICE_DATA_IN_ERROR		= 12404;
	public final static int WEBSERVICE_DATA_OUT_ERROR		= 12405;
	public final static int WEBSERVICE_MAXIMUM_ERROR		= 12406;
	public final static int WEBSERVICE_FORMAT_ERROR			= 12407;
	public final static int WEBSERVICE_LISTE_AUTO_VIDE		= 12408;
	public final static int WEBSERVICE_LISTE_GAR_VIDE		= 12409;
	public final static int WEBSERVICE_LISTE_REMU_VIDE		= 12410;
	public final static int WEBSERVICE_CONVERSION_ERROR		= 12411;
	
    /**
     * @param numException int
     * @param exOrigin java.lang.Exception
     * @param fromClass java.lang.Class
     * @param methode java.lang.String
     */
    public WebServicesException(int numException, Exception exOrigin, Class fromClass, String methode)
    {
    	super(numException, exOrigin, fromClass, methode);
    	
        // The remapping must run before the logging below, because getMessage looks the text up by
        // getSubType. For example, 722 falls through to WEBSERVICE_DATA_IN_ERROR, so the message
        // key becomes "12404", and 50 becomes "12406".
        switch (numException)
        {
        	// Affectation d'erreur
        	case 50: this.setSubType(WEBSERVICE_MAXIMUM_ERROR); break;
        	case 51: this.setSubType(WEBSERVICE_DATA_OUT_ERROR); break;
        	case 66: this.setSubType(WEBSERVICE_ACCES_SERVICE_ERROR); break;
        	case 88: this.setSubType(WEBSERVICE_TRAITEMENT_SERVICE_ERROR); break;
        	case 99: this.setSubType(WEBSERVICE_ACCES_BASE_ERROR); break;

        	case 711: 
                case 712: 
                case 713: 

                case 721:
                case 722:
                case 723:
                case 724:
                case 725:
                case 726:

                case 741:
                case 742:
                case 743:
                case 744:
                case 745:
                
                case 751:
                case 752:
                    
                this.setSubType(WEBSERVICE_DATA_IN_ERROR); 
                    break;
        	    
        	// Any code not listed, such as 12401 passed directly, keeps its value unchanged as the
        	// subtype.
        	default:
        }
        
    	
        // Ecriture dans le log
    	ServiceManager.getInstance().getLogManager().getLogIhm().error(
    			this.getMessage(DEFAULT_LANGUAGE) + DOUBLE_POINT
    			+ (fromClass != null ? fromClass.getName() : "") 
    			+ POINT
    			+ (methode != null ? methode : ""));
    	// The first log line adds the class and method, or empty text when either is null. This
    	// second line attaches exOrigin so that its stack trace is logged with the message.
    	ServiceManager.getInstance().getLogManager().getLogIhm().error(
    			this.getMessage(DEFAULT_LANGUAGE),
    			exOrigin);
    }
    
    
    /**
     * @param numException int
     * @param exOrigin java.lang.Exception
     * @param fromClass java.lang.Class
     * @param methode java.lang.String
     * @param param Object[]
     */
    public WebServicesException(int numException, Exception exOrigin, Class fromClass, String methode, Object[] param)
    {
        // No remapping happens here, so callers must pass a final 124xx code; param fills the
        // message placeholders.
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
}
