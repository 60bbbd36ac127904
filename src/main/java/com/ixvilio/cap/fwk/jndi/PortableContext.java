package com.ixvilio.cap.fwk.jndi;

import com.ixvilio.cap.fwk.ServiceManager;
import com.ixvilio.cap.fwk.config.Config;
import com.ixvilio.cap.fwk.exception.BaseException;
import com.ixvilio.cap.fwk.log.Log;
import com.ixvilio.cap.fwk.log.LogManager;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Classe de récupération d'objet JNDI par Proxy RMI-IIOP (ou non si mode local)
 * <br>
 * La classe PortableContext n'est pas immuable. Son état interne (l'objet
 * InitialContext) n'est pas modifiée par les applications (mais est
 * synchronisée).
 * 
 * 
 */
public class PortableContext {

	protected static final String INITIAL_CONTEXT_FACTORY_PROPERTY = "javax.naming.Context.INITIAL_CONTEXT_FACTORY";

	protected static final String PROVIDER_URL_PROPERTY = "javax.naming.Context.PROVIDER_URL";

	/** Clef de configuration de la classe PortableContext à instancier. * */
	protected static final String CONFIG_PROPERTY_NAME = "java.ejb.PortableContext";

	/** Unique instance de la classe PortableContext. * */
	private static volatile PortableContext portableContext;

	/** Récupère le contexte de configuration technique. * */
	protected Config configTechnical = ServiceManager.getInstance()
			.getConfigManager().getTechServer();

	/** Objet Log associé à l'instance. * */
	protected Log log;

	/**
	 * Unique instance du Context Initial. Accessible depuis cette classe
	 * uniquement. * *
	 */
	protected volatile InitialContext initialContext;

	/**
	 * Cette méthode retourne le Contexte Initial de l'instance.
	 * Particularité : l'objet n'est créé qu'une seule fois, lors du premier
	 * appel.
	 * 
	 * @return Le Contexte Initial
	 * @throws BaseException
	 *             Si le contexte initial n'a pas pu etre instancié
	 */
	protected InitialContext getInitialContext() throws BaseException {
		// The InitialContext is created lazily, once per instance. The second null check inside
		// the lock stops two threads that both saw null from each building one.
		if (this.initialContext == null) {
			synchronized (this) {
				if (this.initialContext == null) {
					/* Crée une nouvelle instance si besoin est */
					try {
						// Any failure here, checked or unchecked, becomes a BaseException. The
						// field then stays null, so the next call tries the creation again.
						this.initialContext = new InitialContext();
					} catch (Exception e) {
						Object args[] = {};
						throw new BaseException(BaseException.BASE_CTX_JNDI, e, args);
					}
				}
			}
		}
		return this.initialContext;
	}

	/**
	 * Constructeur. Initialise le Log associé à la classe de l'instance. <br>
	 * 
	 */
	public PortableContext() {
		// ServiceManager's log manager is requested first, so the logging setup runs before this
		// instance asks for its Log.
		super();
		/*
		 * Le Log doit etre initialisé avant l'appel getInstance afin de ne pas
		 * lever d'exception.
		 */
		ServiceManager.getInstance().getLogManager();
		// getClass() returns the concrete subclass named in the configuration, so each
		// implementation logs under its own category name.
		this.log = LogManager.getInstance(getClass().getName());
	}

	/**
	 * Récupère l'unique instance de PortableContext. <br>
	 * Cette méthode n'est accessible que depuis le paquetage (notamment par la
	 * classe JNDIManager).
	 * 
	 * @return Unique instance de PortableContext
	 * @throws BaseException
	 *             Si une exception survient lors de la récupération de l'objet
	 */
	static PortableContext getInstance() throws BaseException {

		/* si l'instance n'existe pas déjà. */
		if (PortableContext.portableContext == null) {
			// Creation is serialized on the class object. The second test below stops a thread
			// that waited on the lock from building another instance.
			synchronized (PortableContext.class) {
				/* second test dans la section critique afin d'éviter une double création */
				if (PortableContext.portableContext == null) {

					/* La configuration principale */
					Config configTechnicalMeth = ServiceManager.getInstance()
							.getConfigManager().getTechServer();

					/*
					 * Le log doit etre initialisé avant la création du
					 * l'instance
					 */
					ServiceManager.getInstance().getLogManager();
					// This Log is named after PortableContext itself, not after the subclass
					// chosen from configuration.
					Log log = LogManager.getInstance(PortableContext.class.getName());

					/* La classe de PortableContext à utiliser */
					String className = configTechnicalMeth
							.getString(PortableContext.CONFIG_PROPERTY_NAME);
					// A missing java.ejb.PortableContext key fails the call. Nothing is cached, so
					// every later call reads the configuration again and fails the same way.
					if (className == null) {
						throw new BaseException(BaseException.BASE_PORTABLE_CTX);
					}

					// The configured class must be PortableContext or a subclass and have an
					// accessible no-argument constructor. A load, instantiation or cast failure
					// all end as code 11214 with the cause attached.
					try {
						/* Recherche de la classe indiquée */
						Class instanceClass = Class.forName(className);
						PortableContext newInstance = (PortableContext) instanceClass
								.newInstance();
						// The static field is set only after the constructor succeeds, so a failed
						// creation leaves it null and a later call retries.
						PortableContext.portableContext = newInstance;
						/* Log pour debug de la classe retenue */
						log.debug(new StringBuffer("Instance [").append(
								PortableContext.portableContext.getClass().getName())
								.append("] créee.").toString());
					} catch (Exception e) {
						throw new BaseException(BaseException.BASE_PORTABLE_CTX, e);
					}
				}
			}
		}
		return PortableContext.portableContext;
	}

	/**
	 * Récupération d'un objet JNDI. *
	 * 
	 * @param cle
	 *            Clef correspondant à l'objet
	 * @param type
	 *            Type de l'objet utilisé lors de la conversion dans le cas
	 *            d'objet portable.
	 * @return l'objet JNDI RMI-IIOP (dans le cas d'une distribution)
	 * @throws BaseException
	 *             Si une exception est intervenue
	 */
	public Object lookup(String cle, Class type) throws BaseException {
		InitialContext jndiContext = null;
		Object valeur = null;
		try {
			/* Récupération de la clef passée en argument */
			this.log.debug(new StringBuffer("Récupération JNDI de l'objet [")
					.append(cle).append("].").toString());
			/* Récupération du context JNDI */
			jndiContext = this.getInitialContext();
			/* Récupération de l'objet JNDI dans le contexte JNDI */
			valeur = jndiContext.lookup(cle);
			this.log.debug(new StringBuffer("Objet JNDI [").append(cle).append(
					"] récupéré.").toString());
			/* Récupération de la classe par Proxy RMI-PortableRemoteObject */

			// narrow returns the object as an instance of the requested type, as RMI-IIOP stubs
			// need. If the object does not match, the resulting ClassCastException is reported as
			// 11216.
			return PortableRemoteObject.narrow(valeur, type);
		} catch (BaseException e) {
			// Rethrown unchanged, so an InitialContext creation failure keeps its own code and is
			// not wrapped again as 11216.
			throw e;
		} catch (NamingException e) {
			// Naming errors, such as an unbound name, get 11215. Every other exception gets 11216.
			throw new BaseException(BaseException.BASE_JNDI, e);
		} catch (Exception e) {
			throw new BaseException(BaseException.BASE_JNDI_LOOKUP, e);
		}
	}

	/** Cache local sur la classe pour optimisation des accès. * */
	static Class dataSourceClassCache;

	/**
	 * Cherche dans le JNDI la dataSource passée en paramètre.
	 * 
	 * @param cle
	 *            Clef de la dataSource à déclarer dans JNDI
	 * @return Un connecteur DataSource associé à la clef dans le serveur JNDI
	 * @throws BaseException
	 *             Si une exception est intervenue lors de la récupération de
	 *             l'objet
	 */
	public Object lookupDataSource(String cle) throws BaseException {
		InitialContext jndiContext = null;
		Object valeur = null;
		// The key is prefixed with the JDBCWrapper.jndi.datasourceprefix setting. With the prefix
		// "jdbc/", the key "base" is looked up as "jdbc/base". A null prefix is appended as the
		// text "null".
		try {
			/* Récupération de la clef passée en argument */
			cle = new StringBuffer()
					.append(
							this.configTechnical
									.getString("JDBCWrapper.jndi.datasourceprefix"))
					.append(cle).toString();
			this.log
					.debug(new StringBuffer(
							"Récupération JNDI de l'objet DataSource [").append(
							cle).append("].").toString());

			/* Récupération du context JNDI */
			jndiContext = this.getInitialContext();
			/* Récupération de l'objet JNDI dans le contexte JNDI */
			valeur = jndiContext.lookup(cle);
			this.log.debug(new StringBuffer("Objet JNDI DataSource [").append(
					cle).append("] récupéré.").toString());

			/* Récupération de la classe par Proxy RMI-PortableRemoteObject */

			// javax.sql.DataSource is resolved by name only once and then reused from the static
			// field by every instance.
			if (PortableContext.dataSourceClassCache == null) {
				try {
					PortableContext.dataSourceClassCache = Class
							.forName("javax.sql.DataSource");
				} catch (ClassNotFoundException e) {
					// An Error is not an Exception, so it escapes the catch blocks below instead
					// of becoming a BaseException.
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			return PortableRemoteObject.narrow(valeur,
					PortableContext.dataSourceClassCache);
		} catch (BaseException e) {
			throw e;
		} catch (NamingException e) {
			throw new BaseException(BaseException.BASE_JNDI, e);
		} catch (Exception e) {
			throw new BaseException(BaseException.BASE_JNDI_LOOKUP, e);
		}
	}
}
