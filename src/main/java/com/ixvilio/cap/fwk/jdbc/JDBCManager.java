package com.ixvilio.cap.fwk.jdbc;

import com.ixvilio.cap.fwk.ServiceManager;
import com.ixvilio.cap.fwk.config.Config;
import com.ixvilio.cap.fwk.exception.BaseException;

/**
 * Classe permettant de récupérer une instance de {@link JDBCWrapper}
 * ou de {@link JDBCUpdater} connectées à une source de données particulière.
 * 
 *
 */
public class JDBCManager {

	/**
	 * Nom de la propriété dans le fichier de propriétés Technique pour la classe JDBCUpdater
	 */
	static final protected String CONFIG_PROPERTY_NAME_UPD = "java.jdbc.JDBCUpdater";
	
	/**
	 * Nom de la propriété dans le fichier de propriétés Technique pour la classe JDBCWrapper
	 */
	static final protected String CONFIG_PROPERTY_NAME_WRP = "java.jdbc.JDBCWrapper";
	
	/**
	 * Autre manière de récupérer la configuration
	 */
	static Config configTechnical = ServiceManager.getInstance().getConfigManager().getTechServer();

	
	/**
	 * Constructeur
	 * 
	 */
	public JDBCManager() {
	}

	
	/**
	 * Création d'une instance de la classe récupèrée dans le fichier de de propriétés
	 * pour l'accès de lecture (JDBCWrapper). Cette instance ne sera pas connectée à une
	 * source de données default.
	 * 
	 * @return JDBCWrapper
	 * @throws BaseException si impossible de créer le JDBCWrapper
	 */
	public JDBCWrapper getReader() throws BaseException{
	JDBCWrapper jdbcWrapper = null;
		try {
			// The class name is read from the technical configuration on every call, and each call
			// returns a new instance. The configured class must have a public no-argument
			// constructor and must extend JDBCWrapper.
			Class clazz = Class.forName(configTechnical.getString(CONFIG_PROPERTY_NAME_WRP));
			jdbcWrapper = (JDBCWrapper)clazz.newInstance();
		} catch (Exception e) {
			// Any failure here, including a missing property, an unknown class or a failed cast,
			// surfaces as code 11206 with the cause attached.
			throw new BaseException(BaseException.BASE_FACT_WRAP, e);
		}
		return jdbcWrapper;		
	}

	
	/**
	 * Création d'une instance de la classe récupèrée dans le fichier de de propriétés pour
	 * l'accès de lecture (JDBCWrapper), et connexion à la source de données passée en paramètre.
	 * 
	 * @param dataSourceName nom donné lors de l'initialisation de la source de données 
	 * @return JDBCWrapper
	 * @throws BaseException si impossible de créer le JDBCWrapper
	 */
	public JDBCWrapper getReader(String dataSourceName) throws BaseException{
		JDBCWrapper jdbcWrapper = null;
		jdbcWrapper = getReader();
		// Creation errors propagate unchanged, so the data source name is set only on an instance
		// that was created successfully.
		jdbcWrapper.setDataSourceName(dataSourceName);		
		return jdbcWrapper;			
	}
	

	/**
	 * Création d'une instance de la classe récupèrée dans le fichier de de propriétés pour
	 * l'accès de modifiation (JDBCUpdater). Cette instance ne sera pas connectée à une
	 * source de données default.
	 * 
	 * @return JDBCUpdater
	 * @throws BaseException si impossible de créer le JDBCUpdater
	 */
	public JDBCUpdater getWriter() throws BaseException{
		JDBCUpdater jdbcUpdater = null;
		try {
			Class clazz = Class.forName(configTechnical.getString(CONFIG_PROPERTY_NAME_UPD));
			// The same rule as for the reader applies, but the configured class must extend
			// JDBCUpdater; failures surface as code 11205.
			jdbcUpdater = (JDBCUpdater)clazz.newInstance();
		} catch (Exception e) {
			throw new BaseException(BaseException.BASE_FACT_UPD, e);
		}
		return jdbcUpdater;	
	}
	
	
	/**
	 * Création d'une instance de la classe récupèrée dans le fichier de de propriétés pour
	 * l'accès de modifiation (JDBCUpdater), et connexion à la source de données passée en paramètre.
	 * 
	 * @param dataSourceName nom donné lors de l'initialisation de la source de données
	 * @return JDBCUpdater
	 * @throws BaseException si impossible de créer le JDBCUpdater
	 */
	public JDBCUpdater getWriter(String dataSourceName) throws BaseException{
		JDBCUpdater jdbcUpdater = null;
		jdbcUpdater = getWriter();
		jdbcUpdater.setDataSourceName(dataSourceName);	
		return jdbcUpdater;	
	}
	
	
}
