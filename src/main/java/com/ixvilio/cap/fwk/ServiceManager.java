package com.ixvilio.cap.fwk;

import com.ixvilio.cap.fwk.config.ConfigManager;
import com.ixvilio.cap.fwk.jdbc.JDBCManager;
import com.ixvilio.cap.fwk.jndi.JNDIManager;
import com.ixvilio.cap.fwk.log.LogManager;

/**
 * Process-wide holder of the config, log, JDBC and JNDI managers, reached through getInstance. Its
 * getters return null until init has been called.
 */
public class ServiceManager
{
    /**
     * Le service Manager centralisant tous les autres
     */
    private static volatile ServiceManager sm = null;

    /**
     * Le service permettant de gerer les logs
     */
    private LogManager logManager;

    /**
     * Le service permettant de gerer les appels relatifs à la gestion de la base de données
     */
    private JDBCManager jdbcManager;

    /**
     * Le service permettant de gerer les appels relatifs à la gestion des annuaires via JNDI
     */
    private JNDIManager jndiManager;

    /**
     * Le service permettant de gerer la configuration
     */
    private ConfigManager configManager;

    /**
     * Initialise le ServiceManager
     */
    public void init(Object initial)
    {
        // Each manager is created only when absent. A later init call keeps the existing managers,
        // and its argument is ignored.
        if(configManager==null)
            configManager = new ConfigManager(initial);
        if(logManager==null)
            logManager = new LogManager();
        if(jdbcManager==null)
            jdbcManager = new JDBCManager();
        if(jndiManager==null)
            jndiManager = new JNDIManager();
    }

    /**
     * Renvoi le ConfigManager initialisé
     * @return le ConfigManager associé au ServiceManager
     */
    public ConfigManager getConfigManager()
    {
        return configManager;
    }

    /**
     * Renvoi une instance du ServiceManager.
     * Synchronise pour éviter les problèmes de thread : un peu lourd peut être à changer
     * @return une instance de ServiceManager
     */
    public static ServiceManager getInstance()
    {
        // The first check skips the lock once the instance exists.
        if (sm == null)
            synchronized (ServiceManager.class) 
            {
                // Checked again under the lock, so a thread that waited does not replace an
                // instance created in the meantime.
                if (sm == null)
                    sm = new ServiceManager();
            }
        return sm;
    }

    /**
     * Renvoi le JDBCManager associé au ServiceManager.
     * @return Le JDBCManager associé au ServiceManager.
     */
    public JDBCManager getJdbcManager()
    {
        return jdbcManager;
    }

    /**
     * Renvoi le JNDIManager associé au ServiceManager.
     * @return Le JNDIManager associé au ServiceManager.
     */
    public JNDIManager getJndiManager()
    {
        return jndiManager;
    }

    /**
     * Renvoi le LogManager associé au ServiceManager.
     * @return Le LogManager associé au ServiceManager.
     */
    public LogManager getLogManager()
    {
        return logManager;
    }

    /**
     * Positionne le ConfigManager.
     * @param newConfigManager.
     */
    @SuppressWarnings("unused")
    private void setConfigManager(ConfigManager newConfigManager)
    {
        configManager = newConfigManager;
    }

    /**
     * Positionne le JDBCManager.
     * @param newJdbcManager.
     */
    private void setJdbcManager(JDBCManager newJdbcManager)
    {
        jdbcManager = newJdbcManager;
    }

    /**
     * Positionne le JNDIManager.
     * @param newJndiManager.
     */
    private void setJndiManager(JNDIManager newJndiManager)
    {
        jndiManager = newJndiManager;
    }

    /**
     * Positionne le LogManager.
     * @param newLogManager.
     */
    private void setLogManager(LogManager newLogManager)
    {
        logManager = newLogManager;
    }
}
