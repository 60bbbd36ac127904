package com.ixvilio.cap.fwk.exception;

import com.ixvilio.cap.fwk.ServiceManager;

/**
 * -----<br>
 * Exception propre a la couche base de donnees.
 */
public class BaseException extends FwkException
{
	// Préfixe commun
	/**
	 * Exception jetee lors de la destruction d'une PreparedStatement.
	 */
    public final static int BASE_ERR_PROC = 11201;
    /**
     * Exception jetee lors de la destruction d'une Connection.
     */
    public final static int BASE_CLOSE_CONN = 11202;
    /**
     * Exception jetee lors de la destruction d'une Statement.
     */
    public final static int BASE_CLOSE_PS = 11203;
    /**
     * Exception jetee lors d'un commit.
     */
    public final static int BASE_ERR_COMMIT = 11204;
    /**
     * Exception jetee lors de la construction d'une Facture.
     */
    public final static int BASE_FACT_UPD = 11205;
    /**
     * Exception jetee lors de la destruction d'une Facture.
     */
    public final static int BASE_FACT_WRAP = 11206;
    /**
     * Exception jetee lors de l'acces a une colonne non exploitee.
     */
    public final static int BASE_NO_COL = 11207;
    /**
     * Exception jetee lors d'un retour d'information par la base de donnees.
     */
    public final static int BASE_EXEC_SQL = 11208;
    /**
     * Exception jetee lors de l'execution d'une requete
     */
    public final static int BASE_EXEC = 11209;
    /**
     * Exception jetee lors de l'acces a une colonne qui n'existe pas
     */
    public static final int BASE_COL_NOT_EXIST = 11210;
    /**
     * Exception jetee lors de l'obtention d'une Connection.
     */
    public final static int BASE_GET_CONN = 11211;
    /**
     * Exception jetee lors de la lecture d'un champ
     */
    public final static int BASE_READ_FIELD = 11212;
    /**
     * Exception jetee lors de la creation d'un contexte JNDI.
     */
    public final static int BASE_CTX_JNDI = 11213;
    /**
     * Exception jetee lors de l'execution par une Session d'une methode qui n'est pas portable.
     */
    public final static int BASE_PORTABLE_CTX = 11214;
    /**
     * Exception jetee lors des manipulations JNDI.
     */
    public final static int BASE_JNDI = 11215;
    /**
     * Exception jetee lors de l'acces JNDI.
     */
    public final static int BASE_JNDI_LOOKUP = 11216;
    /**
     * Exception jetee lors d'une lecture de ResultSet.
     */
    public final static int BASE_READ_RS = 11217;
    /**
     * Exception jetee lors de l'annulation d'une transaction.
     */
    public final static int BASE_ERR_ROLLBACK = 11218;
    /**
     * Exception jetee lorsque une erreur Exterieure au Framework se declenche
     */
    public final static int BASE_EXT_ERR = 11219;
    /**
     * Exception jetee lorsque une rien ne s'est passe lors d'un update
     */
    public final static int BASE_NO_ROW_UPD = 11220;
    /**
     * Exception jetee lorsqu'une requete ne s'est pas initialisee
     */
    public final static int BASE_INIT_REQ = 11221;
    /**
     * Exception jetee lorsqu'il y a un problème de paramètre pour la procédure
     */
    public final static int BASE_PARAM_PROC = 11222;
    /**
     * Exception jetee lorsqu'il y a un problème de paramètre pour la requête
     */
    public final static int BASE_PARAM_REQ = 11223;
    // Exception introuvable
    public final static int BASE_ERR_GRAVE = 123105; // Erreur grave et introuvable
    /**
     * @param numException num&eacute;ro le l'exception
     */
    public BaseException(int numException)
    {
	// Neither this constructor nor the next writes to a log; only the one taking parameters does.
	super(numException, null, null, null);
    }
    /**
     * @param numException num&eacute;ro le l'exception
     * @param exOrigin exception d'origine
     */
    public BaseException(int numException, Throwable exOrigin)
    {
	// exOrigin is kept as the initial exception, not as the Throwable cause.
	super(numException, exOrigin, null, null);
    }
    /**
     * @param numException num&eacute;ro le l'exception
     * @param exOrigin exception d'origine
     * @param param parametres du message
     */
    public BaseException(int numException, Throwable exOrigin, Object[] param)
    {
	// super stores the parameters before the logging below, so the logged text already has them
	// substituted. The message key is the decimal code, e.g. 11204 reads "11204". A missing key
	// makes this constructor throw CriticalRuntimeException instead of returning.
	super(numException, exOrigin, null, null, param);
	
	// Ecriture dans le log
	ServiceManager.getInstance().getLogManager().getLogJdbc().error(
		this.getMessage(DEFAULT_LANGUAGE) + DOUBLE_POINT 
		+ EMPTY_STRING + POINT
		+ EMPTY_STRING);
	// The line above logs a message M as "M : ." since this class records no class or method. This
	// line logs the same message with the originating exception.
	ServiceManager.getInstance().getLogManager().getLogJdbc().error(
		this.getMessage(DEFAULT_LANGUAGE),
		exOrigin);
    }
}
