package com.ixvilio.cap.fwk.log;

import com.ixvilio.cap.fwk.ServiceManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;

/**
 * Classe de capture des logs. Utilisation de la bibliothéque log4j. Les
 * objets Log (facade de l'outil sous-jacent) sont mis en cache dans une table
 * d'association (Log String).  <br>
 * Cette classe est Thread Safe entièrement. Ce n'est le cas que
 * partiellement de la classe Log (pour la durée d'execution et non pour la
 * création de l'objet). 
 * 
 */
public class LogManager  {

	/** Clef présente dans les fichiers resources pour identifier l'appender associé à l'IHM. * */
	private static final String KEY_IHM = "cible.log.ihm";

	/** Clef présente dans les fichiers resources pour identifier l'appender associé au JDBCWrapper. * */
	private static final String KEY_JDBC = "cible.log.jdbc";

	/** Clef présente dans les fichiers resources pour identifier l'appender associé au Modèle Métier. * */
	private static final String KEY_MODELE_METIER = "cible.log.metier";

	/** Clef présente dans les fichiers resources pour identifier l'appender associé aux Services. * */
	private static final String KEY_SERVICES = "cible.log.services";

	/** Instance unique de la classe LogManager. * */
	private static volatile LogManager logManager;

	/**
	 * Création de la table des logs lors de la construction du gestionnaire de
	 * Log. La table conserve en sauvegarde les objets Log afin de ne pas les
	 * recréer lors d'un accès futur.
	 * 
	 */
	protected Hashtable logTable = new Hashtable();

	/**
	 * Log lié à la classe LogManager uniquement. L'objet est créé en dehors
	 * de la table des objets déclarés.
	 */
	protected volatile Category category;

	/**
	 * Configuration initiale de l'objet en fonction des clefs de log trouvées.
	 * Le méthode de récupération des propriétés, les dépots... sont totalement
	 * indifférent. La classe effectue des log lors de la mise à jour de la
	 * table.
	 *
	 */
	private void configure(Properties properties) {
		/*
		 * Effectue une synchronisation sur la classe afin de n'exécuter cette
		 * méthode qu'une seule fois simultanément afin d'empêcher la trop
		 * importante concurrence d'accès.
		 */
		if (this.category == null) {
			// This uses the same class lock as getInstance and getLogInstance. It is called while
			// getInstance already holds that lock, and the lock is reentrant. A non-null category
			// marks the configuration as done.
			synchronized (LogManager.class) {
				if (this.category == null) {
					/* Affectation des propriétés à utiliser */
					PropertyConfigurator.configure(properties);

					/* Création du Log */
					this.category = Category
							.getInstance(LogManager.class.getName());
					/* Désactive l'additivité (tous les log ne remontent pas) */
					this.category.setAdditivity(false);

					/* Message de bienvenu de la classe pour debug */
					this.category.log(Priority.INFO, "Début du log.");
				}
			}
		}
	}

	/**
	 * Retourne le Log défini dans le fichier resource en fonction de la clef
	 * passée.
	 * 
	 * @param key
	 *            Clef du fichier resource
	 * @return Log associé à la clef
	 */
	protected Log getAppenderFromResourceFile(String key) {
		/* Récupération de la clef de LOG */
		String appender = ServiceManager.getInstance()
				.getConfigManager().getEnvironnement().getString(key);

		// The category name comes from the environment configuration. A null name would make the
		// Hashtable lookup throw NullPointerException.
		return LogManager.getInstance(appender);
	}

	/**
	 * Retourne le Log associé à la clef, en créant au besoin l'unique instance
	 * du gestionnaire de log.
	 * 
	 * @param nomCategorie
	 *            Clef de accès au Log
	 * @return Le Log associé à la classe. Si le log est introuvable un Log dit
	 *         <code>vide</code> est créé pour ne pas retourner <code>null</code>.
	 */
	public static Log getInstance(String nomCategorie) {
		/*
		 * Effectue une synchronisation sur la classe afin de n'exécuter cette
		 * méthode qu'une seule fois simultanément afin d'empêcher la trop
		 * importante concurrence d'accès.
		 */

					/* Création de l'instance */
			// A manager not yet configured by another thread is waited for on the lock.
			if (LogManager.logManager == null || LogManager.logManager.category == null) {
				synchronized (LogManager.class) {
					if (LogManager.logManager == null) {
						// The manager is assigned before it is configured. A getInstance call made
						// by this same thread during configuration therefore reuses this manager
						// instead of creating another one.
						LogManager.logManager = new LogManager();
						/* Récupération des propriétés pour l'initialisation */
						Properties properties = LogManager.logManager
								.getProperties();
						// log4j is configured here once, before any Log is handed out through this
						// path.
						LogManager.logManager.configure(properties);
					}
				}
			}			
			// Every Log goes through the cache table, so one name always yields the same Log
			// object from this manager.
			return LogManager.logManager.getLogInstance(nomCategorie);

	}

	/**
	 * Retourne le Log associé à la clef de configuration dédiée à l'IHM.
	 * 
	 * @return Le Log associé
	 */
	public Log getLogIhm() {
		return this.getAppenderFromResourceFile(LogManager.KEY_IHM);
	}

	/**
	 * Retourne le Log associé à la clef passée.
	 * 
	 * @param nomCategorie
	 *            Clef du log recherché
	 * @return L'objet log associé
	 */
	public Log getLogInstance(String nomCategorie) {
		/*
		 * La récupération du Log dans la table doit s'effectuer dans une
		 * section critique : plusieurs accès de Log pourrait entrainer un
		 * double ajout du log dans la table par la mauvaise
		 * synchronization... Il faut donc tester deux fois : un test simple un
		 * test dans la section critique.
		 */

			/* Récupération du Log dans la table */
			Log logInstance = (Log) this.logTable.get(nomCategorie);
			/*
			 * Création du log si besoin est (log doit être initialisé
			 * précédemment)
			 */
			if (logInstance == null) {
				// Hashtable already synchronizes each get and put. This lock makes the
				// get-then-put pair atomic, so one name never gets two Log objects.
				synchronized (LogManager.class) {
					logInstance = (Log) this.logTable.get(nomCategorie);
					/*
					 * Création du log si besoin est dans la section critique
					 * afin d'assurer que seul un Thread rentre une seule fois
					 * (initial= null) Si nouveau Thread première création alors
					 * logInstance devient non null : autre Thread non rentrant
					 * dans la section critique
					 */
					if (logInstance == null) {
						/* Informe l'utilisateur de la création d'un nouveau LOG */
						if (this.category != null) {
							// The category is null only until configure has run. Logs created
							// before that are not announced.
							this.category
									.info("Création de l'objet Log : "
											+ nomCategorie);
						}

						logInstance = new Log(nomCategorie);
						/* Ajout à la table un nouvel appender !!! */
						this.logTable.put(nomCategorie, logInstance);
					}
				}
			}

		return logInstance;
	}

	/**
	 * Retourne le Log associé à la clef de configuration dédiée au JDBCWrapper.
	 * 
	 * @return Le Log associé
	 */
	public Log getLogJdbc() {
		return this.getAppenderFromResourceFile(LogManager.KEY_JDBC);
	}

	/**
	 * Retourne le Log associé à la clef de configuration dédiée au modèle métier.
	 * 
	 * @return Le Log associé
	 */
	public Log getLogModele() {
		return this.getAppenderFromResourceFile(LogManager.KEY_MODELE_METIER);
	}

	/**
	 * Retourne le Log associé à la clef de configuration dédiée aux services.
	 * 
	 * @return Le Log associé
	 */
	public Log getLogService() {
		return this.getAppenderFromResourceFile(LogManager.KEY_SERVICES);
	}

	/**
	 * Retourne les propriétés de logs.
	 * 
	 * @return Les propriétés de logs
	 */
	private Properties getProperties() {
		/* Récupération du fichier de propriété */
		ResourceBundle bundle = ServiceManager.getInstance()
				.getConfigManager().getLog().getConfig();
		/* Transformation du jeu de Resource en jeu de propriété */
		Enumeration enumeration = bundle.getKeys();
		// Every key of the bundle, including keys inherited from parent bundles, is copied across.
		// Values are stored with put, so Properties.getProperty only sees the ones that are
		// Strings.
		Properties properties = new Properties();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			properties.put(key, bundle.getObject(key));
		}
		return properties;
	}
}
