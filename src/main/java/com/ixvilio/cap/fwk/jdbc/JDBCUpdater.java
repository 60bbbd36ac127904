package com.ixvilio.cap.fwk.jdbc;

import com.ixvilio.cap.fwk.exception.BaseException;

import java.sql.CallableStatement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * Extension de la classe JDBCWrapper dédiée à l'accès en modification d'une base de donnée. Elle ajoute des
 * méthodes permettant d'insérer ou modifier des données au sein d'une table, ou d'effectuer des appels de
 * procédures stockées.
 * 
 *
 */
public class JDBCUpdater extends JDBCWrapper {

	
	/**
	 * Constante du type d'éxecution: DELETE
	 */
	final static public String DELETE_PROCESS = "DELETE";
	
	/**
	 * Constante du type d'éxecution: INSERT
	 */
	final static public String INSERT_PROCESS = "INSERT";
	
	/**
	 * Constante du type d'éxecution: UPDATE
	 */
	final static public String UPDATE_PROCESS = "UPDATE";
	
	/**
	 * Constante pour une éxecution de type inconnu.
	 */
	final static public String UNKNOWN_PROCESS = "INDETERMINE";
	
	/**
	 * Constante qui caractérise le décalage des index dans le cas d'un appel de procédure stockée
	 * en paramètres si la procédure ne retourne pas de code retour
	 */
	final static protected int DEC_PARAM_WITHOUT_RETURN_CODE = 1;
	
	/**
	 * Constante qui caractérise le décalage des index dans le cas d'un appel de procédure stockée
	 * en paramètres si la procédure retourne un code retour
	 */
	final static protected int DEC_PARAM_WITH_RETURN_CODE = 2;

	
	/**
	 *  Statement pour appel à une procedure stockée
	 *  
	 */
	protected CallableStatement call;


	/**
	 * Appelle une procédure stockée. Les paramètres serons automatiquement
	 * passés à la procédure dans l'ordre.
	 * 
	 * @param sql requète SQL
	 * @param params vecteurs contenant les paramètres à passer
	 * @param retourne indique s'il est nécessaire d'utiliser le premier paramètre comme un code retour
	 * @return int 0 si procédure stockée ne retourne rien, le code retour de la procédure stockée sinon.
	 * @throws BaseException si problème lors de l'appel
	 */
	public int callProcStoc(String sql, Vector params, boolean retourne) throws BaseException {

		int res 	= 0;
		// JDBC parameter indexes start at 1. When a return code is expected, index 1 is the "?"
		// before "= call", so element i of params binds to index i + 2; otherwise it binds to i +
		// 1. With three params and retourne true, they bind to 2, 3 and 4.
		int offset	= retourne?DEC_PARAM_WITH_RETURN_CODE:DEC_PARAM_WITHOUT_RETURN_CODE;

		logJdbc.entry("callProcStoc(...)");

		try {
			// on verifie que la connection est bien ouverte
			beforeExecute();
			// L'appel précédent est fermé avant d'être remplacé.
			closePreparedStatement(call);
			// sql is wrapped in the JDBC call escape syntax, so it holds the procedure name and
			// its own placeholders; for example, "PROC(?, ?)" becomes "{? = call PROC(?, ?)}".
			if (retourne)
				call = getConnection().prepareCall("{? = call " + sql + "}");
			else
				call = getConnection().prepareCall("{call " + sql + "}");

			for (int i = 0; i < params.size(); i++) {
				Object param = params.get(i);
				// A null element is bound as an SQL NULL of type VARCHAR. Any type not listed
				// below stops the call with code 11222 before execution.
				if (param != null) {
					if (param instanceof String)
						call.setString(i + offset, (String) param);
					else if (param instanceof Integer)
						call.setInt(i + offset, ((Integer) param).intValue());
					else if (param instanceof Long)
						call.setLong(i + offset, ((Long) param).longValue());
					else if (param instanceof Double)
						call.setDouble(i + offset, ((Double) param).doubleValue());
					else if (param instanceof Time)
						call.setTime(i + offset, (Time) param);
					else if (param instanceof Timestamp)
						call.setTimestamp(i + offset, (Timestamp) param);
					// Time et Timestamp héritent de java.util.Date : testés avant
					else if (param instanceof java.util.Date)
						call.setTimestamp(i + offset, new Timestamp(((java.util.Date) param).getTime()));
					else if (param instanceof Float)
						call.setFloat(i + offset, ((Float) param).floatValue());
					else {
						Object[] errObject = {new Integer(i), param.getClass()};
						throw new BaseException(BaseException.BASE_PARAM_PROC, null, errObject);
					}
				} else
					call.setNull(i + offset, Types.VARCHAR);
			}
			if (logJdbc.isDebugEnabled()) {
				StringBuffer sb = new StringBuffer("([Procédure stockée = " + sql + "]");
				// The log numbers parameters from 0, not by their JDBC index. String.valueOf turns
				// a null element into "null", so trim never meets null.
				for (int i = 0; i < params.size(); i++) {
					sb.append(", [P");
					sb.append(i);
					sb.append("= ");
					sb.append(String.valueOf(params.elementAt(i)).trim());
					sb.append("]");
				}
				sb.append(").");
				logJdbc.debug("Début : " + sb);

			}
			if (retourne)
				call.registerOutParameter(1, Types.INTEGER);
			call.executeQuery();
			if (retourne)
				res = call.getInt(1);
			logJdbc.debug("Fin.");
		} catch (BaseException e) {
			// BaseException is rethrown as is so that 11222 and errors from beforeExecute keep
			// their own code instead of being wrapped as 11201.
			throw e;
		} catch (Exception e) {
			throw new BaseException(BaseException.BASE_ERR_PROC, e);
		}
		logJdbc.exit("callProcStoc");
		return res;
	}


	/**
	 * Appelle une procédure stockée. Les paramètres serons automatiquement
	 * passés à la procédure dans l'ordre. Les paramètres peuvent ensuite être
	 * lus non seulement à partir du codes retour, mais aussi à partir du
	 * vecteur de paramètres initial.
	 * 
	 * @param sql requète SQL
	 * @param params vecteurs contenant les paramètres  passer
	 * @param retourne indique s'il est nécessaire d'utiliser le premier paramètre comme un code retour
	 * @return int 0 si procédure stockée ne retourne rien, le code retour de la procédure stockée sinon.
	 * @throws BaseException si problème lors de l'appel
	 */
	public int callProcStocAndUpdateParams(String sql, Vector params, boolean retourne) throws BaseException {

		int res 			= 0;
		// Unlike callProcStoc, every element is also registered as an output parameter, so each
		// one is passed in and read back.
		int paramsSize		= params.size();
		int offset			= retourne?DEC_PARAM_WITH_RETURN_CODE:DEC_PARAM_WITHOUT_RETURN_CODE;

		logJdbc.entry("callProcStocAndUpdateParams(...)");

		try {
			// on verifie que la connection est bien ouverte
			beforeExecute();
			closePreparedStatement(call);
			if (retourne)
				call = getConnection().prepareCall("{? = call " + sql + "}");
			else
				call = getConnection().prepareCall("{call " + sql + "}");

			for (int i = 0; i < paramsSize; i++) {
				Object param = params.get(i);
				if (param != null) {
					// Time and Timestamp must stay ahead of java.util.Date, which they extend;
					// otherwise they would take the Date branch.
					if (param instanceof String) {
						call.setString(i + offset, (String)param);
						call.registerOutParameter(i + offset, Types.VARCHAR);
					} else if (param instanceof Integer) {
						call.setInt(i + offset, ((Integer)param).intValue());
						call.registerOutParameter(i + offset, Types.INTEGER);
					} else if (param instanceof Long) {
						call.setLong(i + offset,((Long)param).longValue());
						call.registerOutParameter(i + offset, Types.BIGINT);
					} else if (param instanceof Double) {
						call.setDouble(i + offset, ((Double)param).doubleValue());
						call.registerOutParameter(i + offset, Types.DOUBLE);
					} else if (param instanceof Time) {
						call.setTime(i + offset, (Time) param);
						call.registerOutParameter(i + offset, Types.TIME);
					} else if (param instanceof Timestamp) {
						call.setTimestamp(i + offset, (Timestamp) param);
						call.registerOutParameter(i + offset, Types.TIMESTAMP);
					} else if (param instanceof java.util.Date) {
						call.setTimestamp(i + offset, new Timestamp(((java.util.Date)param).getTime()));
						call.registerOutParameter(i + offset, Types.DATE);
					} else if (param instanceof Float) {
						call.setFloat(i + offset, ((Float)param).floatValue());
						call.registerOutParameter(i + offset, Types.FLOAT);			}
					else {
						Object[] errObject = {new Integer(i), param.getClass()};
						throw new BaseException(BaseException.BASE_PARAM_PROC, null, errObject);}
				} else {
					call.setNull(i + offset, Types.VARCHAR);
					call.registerOutParameter(i + offset, Types.VARCHAR);
				}
			}

			if (logJdbc.isDebugEnabled()) {
				StringBuffer sb = new StringBuffer("([Procédure stockée = "+sql+"]");
				for (int i = 0; i < params.size(); i++) {
					sb.append(", [P");
					sb.append(i);
					sb.append("= ");
					sb.append(String.valueOf(params.elementAt(i)).trim());
					sb.append("]");
				}
				sb.append(").");
				logJdbc.debug("Début : "+sb);
			}
			if (retourne) {
				call.registerOutParameter(1, Types.INTEGER);
			}
			call.executeQuery();
			if (retourne) {
				res = call.getInt(1);
			}

			// Results are read only after execution and are written back into the caller's Vector
			// in place. The type read back follows the class of the element sent in, and a null
			// element comes back as a String.
			for (int i = 0; i < paramsSize; i++) {
				Object param = params.get(i);
				if (param != null) {
					if (param instanceof String)
						params.set(i,call.getString(i+offset));
					else if (param instanceof Integer)
						params.set(i, new Integer(call.getInt(i+offset)));
					else if (param instanceof Long)
						params.set(i, new Long(call.getLong(i+offset)));
					else if (param instanceof Double)
						params.set(i, new Double(call.getDouble(i+offset)));
					else if (param instanceof Time)
						params.set(i, call.getTime(i+offset));
					else if (param instanceof Timestamp)
						params.set(i, call.getTimestamp(i+offset));
					else if (param instanceof java.util.Date)
						params.set(i, call.getDate(i+offset));
					else if (param instanceof Float)
						params.set(i, new Float(call.getFloat(i+offset)));
					else {
						throw new BaseException(BaseException.BASE_PARAM_PROC);
					}
				}
				else {
					params.set(i, call.getString(i+offset));
				}
			}
			logJdbc.debug("Fin.");
			
		} catch (BaseException e) {
			throw e;
		} catch (Exception e) {
			throw new BaseException(BaseException.BASE_ERR_PROC, e);
		}

		logJdbc.exit("callProcStocAndUpdateParams");
		return res;
	}


	/**
	 * Valide la commande en cours s'il y a lieu.
	 * 
	 * @throws BaseException si problème lors de la validation
	 */
	public void commit() throws BaseException {

		logJdbc.entry("commit");

		try {
			// Without an open connection there is nothing to commit, and the call does nothing.
			if (connection != null)
				connection.commit();
		} catch (java.sql.SQLException e) {
			throw new BaseException(BaseException.BASE_ERR_COMMIT, e);
		}

		logJdbc.exit("commit");
	}


	/**
	 * Effectue une requète DELETE.
	 * 
	 * @param sql requète SQL
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	public int delete(String sql) throws BaseException {
		// The process type only labels the log lines and the 11208 error message; the statement is
		// executed whatever its SQL verb.
		return executeUpdate(sql, DELETE_PROCESS);
	}


	/**
	 * Effectue une requète DELETE paramètrée.
	 * 
	 * @param sql requète SQL
	 * @param param1 paramètre de la requète SQL
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	public int delete(String sql, String param1) throws BaseException {
		return executeUpdate(sql, param1, DELETE_PROCESS);
	}


	/**
	 * Effectue une requète DELETE paramètrée. Les paramètres
	 * serons automatiquement associés dans l'ordre.
	 * 
	 * @param sql requète SQL
	 * @param params vecteurs contenant les paramètres de la requète SQL
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	public int delete(String sql, Vector params) throws BaseException {
		return executeUpdate(sql, params, DELETE_PROCESS);
	}


	
	/**
	 * Effectue une requète INSERT.
	 * 
	 * @param sql requète SQL
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	public int insert(String sql) throws BaseException {
		return executeUpdate(sql, INSERT_PROCESS);
	}



	/**
	 * Effectue une requète INSERT paramètrée.
	 * 
	 * @param sql requète SQL
	 * @param param1 paramètre de la requète SQL
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	public int insert(String sql, String param1) throws BaseException {
		return executeUpdate(sql, param1, INSERT_PROCESS);
	}



	/**
	 * Effectue une requète INSERT paramètrée. Les paramètres
	 * serons automatiquement associés dans l'ordre.
	 * 
	 * @param sql requète SQL
	 * @param params vecteurs contenant les paramètres de la requète SQL
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	public int insert(String sql, Vector params) throws BaseException {
		return executeUpdate(sql, params, INSERT_PROCESS);
	}



	/**
	 * Annule la commande en cours s'il y a lieu.
	 * 
	 * @throws BaseException si problème lors de l'annulation
	 */
	public void rollback() throws BaseException {

		logJdbc.entry("rollback");

		try {
			// As in commit, no connection means there is nothing to undo.
			if (connection != null)
				connection.rollback();
		} catch (Exception e) {
			throw new BaseException(BaseException.BASE_ERR_ROLLBACK, e);
		}

		logJdbc.exit("rollback");

	}


	
	/**
	 * Effectue une requète UPDATE.
	 * 
	 * @param sql requète SQL
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	public int update(String sql) throws BaseException {
		return executeUpdate(sql, UPDATE_PROCESS);
	}



	/**
	 * Effectue une requète UPDATE paramètrée.
	 * 
	 * @param sql requète SQL
	 * @param param1 paramètre de la requète SQL
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	public int update(String sql, String param1) throws BaseException {
		return executeUpdate(sql, param1, UPDATE_PROCESS);
	}
	

	
	/**
	 * Effectue une requète UPDATE paramètrée. Les paramètres
	 * serons automatiquement associés dans l'ordre.
	 * 
	 * @param sql requète SQL
	 * @param params vecteurs contenant les paramètres de la requète SQL
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	public int update(String sql, Vector params) throws BaseException {
		return executeUpdate(sql, params, UPDATE_PROCESS);
	}

	
	
	
	/**
	 * Execute une requète ne comportant pas de paramètres.
	 * 
	 * @param sql requète SQL
	 * @param typeTrans type de requète : INSERT, UPDATE ou DELETE
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	protected int executeUpdate(String sql, String typeTrans) throws BaseException {

		int res = 0;	

		try {
			// on verifie que la connection est bien ouverte
			beforeExecute();
			prepSt = getConnection().prepareStatement(sql);
			logJdbc.debug("Début "+typeTrans+" : ["+sql+"]."); 

			res = prepSt.executeUpdate();

			logJdbc.debug("Fin "+typeTrans+"."); 
		} catch (BaseException e) {
			throw e;
		} catch (Exception e) { 
			// typeTrans is passed as the message argument of 11208 so that the error names INSERT,
			// UPDATE or DELETE.
			Object[] errObj = {typeTrans};
			throw new BaseException(BaseException.BASE_EXEC_SQL, e, errObj);
		}

		return res;
	}
	

	
	/**
	 * Execute une requète comportant un seul paramètre.
	 * 
	 * @param sql requète SQL
	 * @param param1 premier paramètre de la requète SQL 
	 * @param typeTrans type de requète : INSERT, UPDATE ou DELETE
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	protected int executeUpdate(String sql, String param1, String typeTrans) throws BaseException {

		int res = 0;	

		try {
			// on verifie que la connection est bien ouverte
			beforeExecute();
			prepSt = getConnection().prepareStatement(sql);
			prepSt.setString(1, param1);
			logJdbc.debug("Début "+typeTrans+" : ["+sql+"], [P1 = "+String.valueOf(param1).trim()+"]).");

			res = prepSt.executeUpdate();

			logJdbc.debug("Fin "+typeTrans+"."); 
		} catch (BaseException e) {
			throw e; 
		} catch (Exception e) { 
			Object[] errObj = {typeTrans};
			throw new BaseException(BaseException.BASE_EXEC_SQL, e, errObj);
		}

		return res;
	}

	
	
	/**
	 * Execute une requète paramètrée. Les paramètres serons
	 * automatiquement associés par ordre d'utilisation.
	 * 
	 * @param sql requète SQL
	 * @param params vecteurs contenant les parametres de la requète SQL
	 * @param typeTrans type de requète : INSERT, UPDATE ou DELETE
	 * @return int nombre de ligne(s) affectée(s)
	 * @throws BaseException si problème la requète
	 */
	protected int executeUpdate(String sql, Vector params, String typeTrans) throws BaseException {

		int res = 0;

		try {
			// on verifie que la connection est bien ouverte
			beforeExecute();
			prepSt = getConnection().prepareStatement(sql);
			// Binding and logging of the vector elements are left to the inherited helpers. The
			// statement goes into the inherited prepSt field, which is replaced on each call.
			setParameters(params);
			logDebug(sql, params, typeTrans);

			res = prepSt.executeUpdate();

			logJdbc.debug("Fin "+typeTrans+".");			
		} catch (BaseException e) {
			throw e;
		} catch (Exception e) { 
			Object[] errObj = {typeTrans};
			throw new BaseException(BaseException.BASE_EXEC_SQL, e, errObj);
		} 

		return res;
		
	}

}
