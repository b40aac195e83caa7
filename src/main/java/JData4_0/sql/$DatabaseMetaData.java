/*
 * Answers database metadata calls by sending requests to the server and decoding the replies. Most
 * members send their own JDBC method name and their arguments as text, and three helpers turn the
 * first text entry of the reply into a String, boolean or int. Members that return a result set go
 * through a new $Statement: this object's nStatementId is set to that statement's id before the
 * request, and the reply bytes are handed to the statement to decode. Both paths share
 * nStatementId, so the text path resets it to 0 before each request. Driver name, versions, URL
 * and user name come from the connection or fixed values, with no request.
 */
package JData4_0.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * $DatabaseMetaData - describes the database by asking the server: DBMETA_DATA with the
 * member's name and its arguments as text, or DBMETA_BEST_ROW_IDENTIFIER. A result set comes
 * back under a $Statement made for it and reads like any other. The members about the driver
 * itself answer from the driver.
 */
public class $DatabaseMetaData extends $Base implements java.sql.DatabaseMetaData
{
	/**
	 * Shares the connection's object id instead of taking one of its own, and marks its type as
	 * TYPE_DATABASE_METADATA; nothing is sent until a member that asks the server is called.
	 */
	public $DatabaseMetaData($Connection cConnection)
	{
		this.cConnection = cConnection;
		nObjectId = cConnection.nObjectId;
		nObjectType = TYPE_DATABASE_METADATA;
	}

	/** Sends the request: the name, if any, then each argument as text, null as "null". */
	private void Ask(byte nMode, String sName, Object[] oArgs) throws SQLException
	{
		// Sizes the parts for the arguments, plus one slot when a name is sent: getColumns with
		// four arguments sends five parts, and getBestRowIdentifier, with a null name and five
		// arguments, sends five.
		String[] sParts = new String[oArgs.length + ((sName == null) ? 0 : 1)];
		int i = 0;
		if (sName != null)
			sParts[i++] = sName;
		for (Object o : oArgs)
		{
			// Arrays are flattened so each argument stays a single part. A String array of TABLE
			// and VIEW becomes TABLE,VIEW. An int array {2000, 2002} prints first as [2000, 2002],
			// then loses its brackets and spaces to give 2000,2002.
			if (o instanceof String[])
				o = String.join(",", (String[]) o);
			else if (o instanceof int[])
				o = java.util.Arrays.toString((int[]) o).replaceAll("[\\[\\] ]", "");
			// String.valueOf turns a null argument, including a null array, into the text null;
			// booleans become true or false and ints plain decimal.
			sParts[i++] = String.valueOf(o);
		}
		// Sent under this object, so GetText and GetResultSet both read the reply from this
		// object's bReceive.
		cConnection.ToServer(this, nMode, sParts);
	}

	private String GetText(String sName, Object... oArgs) throws SQLException
	{
		// Reset before every text request because GetResultSet leaves nStatementId at the id of
		// the statement it made; without this, a plain question asked after a result set request
		// would go out under that statement's id.
		nStatementId = 0;
		Ask(DBMETA_DATA, sName, oArgs);
		// Only the first entry of the reply, at offset 0, is read as text.
		return new String(Unbundle(bReceive, 0));
	}

	private boolean GetBoolean(String sName, Object... oArgs) throws SQLException
	{
		// Boolean.parseBoolean gives true only for true in any letter case; any other reply, such
		// as 1 or null, reads as false.
		return Boolean.parseBoolean(GetText(sName, oArgs));
	}

	private int GetInt(String sName, Object... oArgs) throws SQLException
	{
		// Integer.parseInt throws NumberFormatException, which is not an SQLException, if the
		// reply is not a decimal number.
		return Integer.parseInt(GetText(sName, oArgs));
	}

	private ResultSet GetResultSet(byte nMode, String sName, Object... oArgs) throws SQLException
	{
		// A new statement, with 0 for cursor type and concurrency, receives each result set; its
		// object id is copied to nStatementId so the request names it.
		$Statement sStatement = new $Statement(cConnection, 0, 0);
		nStatementId = sStatement.nObjectId;
		Ask(nMode, sName, oArgs);
		// The reply arrived in this object's bReceive, so it is handed to the statement, which
		// decodes it as though it had sent the request itself.
		sStatement.bReceive = bReceive;
		// A result set is made only when no update count is reported at index 0 and column data is
		// present; otherwise getResultSet is called on the statement without one being made here.
		if (sStatement.GetUpdateCount(0) < 0 && sStatement.GetColumnData(0))
			sStatement.createResultSet();
		return sStatement.getResultSet();
	}

//	*************** Answered by the driver ***************

	public Connection getConnection() throws SQLException
	{
		// Returns the same $Connection object this metadata was built with.
		return cConnection;
	}

	public String getDriverName() throws SQLException
	{
		// The fully qualified class name, JData4_0.sql.$Driver, which is the same name the example
		// loads with Class.forName.
		return $Driver.class.getName();
	}

	public String getDriverVersion() throws SQLException
	{
		// Joins the connection's two numbers with a dot: major 2 and minor 5 would give 2.5.
		return cConnection.nMajorVersion + "." + cConnection.nMinorVersion;
	}

	public int getDriverMajorVersion()
	{
		return cConnection.nMajorVersion;
	}

	public int getDriverMinorVersion()
	{
		return cConnection.nMinorVersion;
	}

	public int getJDBCMajorVersion() throws SQLException
	{
		// Fixed at JDBC 4 without asking the server; getJDBCMinorVersion below supplies the 0.
		return 4;
	}

	public int getJDBCMinorVersion() throws SQLException
	{
		return 0;
	}

	public String getURL() throws SQLException
	{
		// The URL string the connection keeps, such as the one the example builds from its
		// argument.
		return cConnection.sConnectionURL;
	}

	public String getUserName() throws SQLException
	{
		// Read from the connection's userName field, not from the server.
		return cConnection.userName;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return false;
	}

//	*************** Answered by the server ***************

	public RowIdLifetime getRowIdLifetime() throws SQLException
	{
		// RowIdLifetime.valueOf needs the reply to match a constant name exactly, such as
		// ROWID_UNSUPPORTED; any other text throws IllegalArgumentException.
		return RowIdLifetime.valueOf(GetText("getRowIdLifetime"));
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
			throws SQLException
	{
		// Uses its own request kind with no name part, so the five parts are only the arguments;
		// scope goes as decimal text and nullable as true or false.
		return GetResultSet(DBMETA_BEST_ROW_IDENTIFIER, null, catalog, schema, table, scope, nullable);
	}

	public boolean allProceduresAreCallable() throws SQLException
	{
		// Each boolean member sends only its own name and reads the reply through GetBoolean, so
		// an unexpected reply text reads as false.
		return GetBoolean("allProceduresAreCallable");
	}

	public boolean allTablesAreSelectable() throws SQLException
	{
		return GetBoolean("allTablesAreSelectable");
	}

	public boolean isReadOnly() throws SQLException
	{
		return GetBoolean("isReadOnly");
	}

	public boolean nullsAreSortedHigh() throws SQLException
	{
		return GetBoolean("nullsAreSortedHigh");
	}

	public boolean nullsAreSortedLow() throws SQLException
	{
		return GetBoolean("nullsAreSortedLow");
	}

	public boolean nullsAreSortedAtStart() throws SQLException
	{
		return GetBoolean("nullsAreSortedAtStart");
	}

	public boolean nullsAreSortedAtEnd() throws SQLException
	{
		return GetBoolean("nullsAreSortedAtEnd");
	}

	public String getDatabaseProductName() throws SQLException
	{
		// Text members return the reply as it stands, with nothing trimmed or checked.
		return GetText("getDatabaseProductName");
	}

	public String getDatabaseProductVersion() throws SQLException
	{
		return GetText("getDatabaseProductVersion");
	}

	public boolean usesLocalFiles() throws SQLException
	{
		return GetBoolean("usesLocalFiles");
	}

	public boolean usesLocalFilePerTable() throws SQLException
	{
		return GetBoolean("usesLocalFilePerTable");
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		return GetBoolean("supportsMixedCaseIdentifiers");
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException
	{
		return GetBoolean("storesUpperCaseIdentifiers");
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException
	{
		return GetBoolean("storesLowerCaseIdentifiers");
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException
	{
		return GetBoolean("storesMixedCaseIdentifiers");
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		return GetBoolean("supportsMixedCaseQuotedIdentifiers");
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		return GetBoolean("storesUpperCaseQuotedIdentifiers");
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		return GetBoolean("storesLowerCaseQuotedIdentifiers");
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		return GetBoolean("storesMixedCaseQuotedIdentifiers");
	}

	public String getIdentifierQuoteString() throws SQLException
	{
		return GetText("getIdentifierQuoteString");
	}

	public String getSQLKeywords() throws SQLException
	{
		return GetText("getSQLKeywords");
	}

	public String getNumericFunctions() throws SQLException
	{
		return GetText("getNumericFunctions");
	}

	public String getStringFunctions() throws SQLException
	{
		return GetText("getStringFunctions");
	}

	public String getSystemFunctions() throws SQLException
	{
		return GetText("getSystemFunctions");
	}

	public String getTimeDateFunctions() throws SQLException
	{
		return GetText("getTimeDateFunctions");
	}

	public String getSearchStringEscape() throws SQLException
	{
		return GetText("getSearchStringEscape");
	}

	public String getExtraNameCharacters() throws SQLException
	{
		return GetText("getExtraNameCharacters");
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		return GetBoolean("supportsAlterTableWithAddColumn");
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		return GetBoolean("supportsAlterTableWithDropColumn");
	}

	public boolean supportsColumnAliasing() throws SQLException
	{
		return GetBoolean("supportsColumnAliasing");
	}

	public boolean nullPlusNonNullIsNull() throws SQLException
	{
		return GetBoolean("nullPlusNonNullIsNull");
	}

	public boolean supportsConvert() throws SQLException
	{
		return GetBoolean("supportsConvert");
	}

	public boolean supportsConvert(int arg0, int arg1) throws SQLException
	{
		// Sends the name followed by both type codes as decimal text: supportsConvert(4, 12) sends
		// supportsConvert, 4 and 12. The no-argument form above sends the name alone.
		return GetBoolean("supportsConvert", arg0, arg1);
	}

	public boolean supportsTableCorrelationNames() throws SQLException
	{
		return GetBoolean("supportsTableCorrelationNames");
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException
	{
		return GetBoolean("supportsDifferentTableCorrelationNames");
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException
	{
		return GetBoolean("supportsExpressionsInOrderBy");
	}

	public boolean supportsOrderByUnrelated() throws SQLException
	{
		return GetBoolean("supportsOrderByUnrelated");
	}

	public boolean supportsGroupBy() throws SQLException
	{
		return GetBoolean("supportsGroupBy");
	}

	public boolean supportsGroupByUnrelated() throws SQLException
	{
		return GetBoolean("supportsGroupByUnrelated");
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException
	{
		return GetBoolean("supportsGroupByBeyondSelect");
	}

	public boolean supportsLikeEscapeClause() throws SQLException
	{
		return GetBoolean("supportsLikeEscapeClause");
	}

	public boolean supportsMultipleResultSets() throws SQLException
	{
		return GetBoolean("supportsMultipleResultSets");
	}

	public boolean supportsMultipleTransactions() throws SQLException
	{
		return GetBoolean("supportsMultipleTransactions");
	}

	public boolean supportsNonNullableColumns() throws SQLException
	{
		return GetBoolean("supportsNonNullableColumns");
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException
	{
		return GetBoolean("supportsMinimumSQLGrammar");
	}

	public boolean supportsCoreSQLGrammar() throws SQLException
	{
		return GetBoolean("supportsCoreSQLGrammar");
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException
	{
		return GetBoolean("supportsExtendedSQLGrammar");
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException
	{
		return GetBoolean("supportsANSI92EntryLevelSQL");
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException
	{
		return GetBoolean("supportsANSI92IntermediateSQL");
	}

	public boolean supportsANSI92FullSQL() throws SQLException
	{
		return GetBoolean("supportsANSI92FullSQL");
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		return GetBoolean("supportsIntegrityEnhancementFacility");
	}

	public boolean supportsOuterJoins() throws SQLException
	{
		return GetBoolean("supportsOuterJoins");
	}

	public boolean supportsFullOuterJoins() throws SQLException
	{
		return GetBoolean("supportsFullOuterJoins");
	}

	public boolean supportsLimitedOuterJoins() throws SQLException
	{
		return GetBoolean("supportsLimitedOuterJoins");
	}

	public String getSchemaTerm() throws SQLException
	{
		return GetText("getSchemaTerm");
	}

	public String getProcedureTerm() throws SQLException
	{
		return GetText("getProcedureTerm");
	}

	public String getCatalogTerm() throws SQLException
	{
		return GetText("getCatalogTerm");
	}

	public boolean isCatalogAtStart() throws SQLException
	{
		return GetBoolean("isCatalogAtStart");
	}

	public String getCatalogSeparator() throws SQLException
	{
		return GetText("getCatalogSeparator");
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException
	{
		return GetBoolean("supportsSchemasInDataManipulation");
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		return GetBoolean("supportsSchemasInProcedureCalls");
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		return GetBoolean("supportsSchemasInTableDefinitions");
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		return GetBoolean("supportsSchemasInIndexDefinitions");
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
	{
		return GetBoolean("supportsSchemasInPrivilegeDefinitions");
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		return GetBoolean("supportsCatalogsInDataManipulation");
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		return GetBoolean("supportsCatalogsInProcedureCalls");
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		return GetBoolean("supportsCatalogsInTableDefinitions");
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		return GetBoolean("supportsCatalogsInIndexDefinitions");
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
	{
		return GetBoolean("supportsCatalogsInPrivilegeDefinitions");
	}

	public boolean supportsPositionedDelete() throws SQLException
	{
		return GetBoolean("supportsPositionedDelete");
	}

	public boolean supportsPositionedUpdate() throws SQLException
	{
		return GetBoolean("supportsPositionedUpdate");
	}

	public boolean supportsSelectForUpdate() throws SQLException
	{
		return GetBoolean("supportsSelectForUpdate");
	}

	public boolean supportsStoredProcedures() throws SQLException
	{
		return GetBoolean("supportsStoredProcedures");
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException
	{
		return GetBoolean("supportsSubqueriesInComparisons");
	}

	public boolean supportsSubqueriesInExists() throws SQLException
	{
		return GetBoolean("supportsSubqueriesInExists");
	}

	public boolean supportsSubqueriesInIns() throws SQLException
	{
		return GetBoolean("supportsSubqueriesInIns");
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
		return GetBoolean("supportsSubqueriesInQuantifieds");
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException
	{
		return GetBoolean("supportsCorrelatedSubqueries");
	}

	public boolean supportsUnion() throws SQLException
	{
		return GetBoolean("supportsUnion");
	}

	public boolean supportsUnionAll() throws SQLException
	{
		return GetBoolean("supportsUnionAll");
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		return GetBoolean("supportsOpenCursorsAcrossCommit");
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		return GetBoolean("supportsOpenCursorsAcrossRollback");
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		return GetBoolean("supportsOpenStatementsAcrossCommit");
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		return GetBoolean("supportsOpenStatementsAcrossRollback");
	}

	public int getMaxBinaryLiteralLength() throws SQLException
	{
		// Number members read the reply through GetInt, so a reply that is not a decimal number
		// throws NumberFormatException.
		return GetInt("getMaxBinaryLiteralLength");
	}

	public int getMaxCharLiteralLength() throws SQLException
	{
		return GetInt("getMaxCharLiteralLength");
	}

	public int getMaxColumnNameLength() throws SQLException
	{
		return GetInt("getMaxColumnNameLength");
	}

	public int getMaxColumnsInGroupBy() throws SQLException
	{
		return GetInt("getMaxColumnsInGroupBy");
	}

	public int getMaxColumnsInIndex() throws SQLException
	{
		return GetInt("getMaxColumnsInIndex");
	}

	public int getMaxColumnsInOrderBy() throws SQLException
	{
		return GetInt("getMaxColumnsInOrderBy");
	}

	public int getMaxColumnsInSelect() throws SQLException
	{
		return GetInt("getMaxColumnsInSelect");
	}

	public int getMaxColumnsInTable() throws SQLException
	{
		return GetInt("getMaxColumnsInTable");
	}

	public int getMaxConnections() throws SQLException
	{
		return GetInt("getMaxConnections");
	}

	public int getMaxCursorNameLength() throws SQLException
	{
		return GetInt("getMaxCursorNameLength");
	}

	public int getMaxIndexLength() throws SQLException
	{
		return GetInt("getMaxIndexLength");
	}

	public int getMaxSchemaNameLength() throws SQLException
	{
		return GetInt("getMaxSchemaNameLength");
	}

	public int getMaxProcedureNameLength() throws SQLException
	{
		return GetInt("getMaxProcedureNameLength");
	}

	public int getMaxCatalogNameLength() throws SQLException
	{
		return GetInt("getMaxCatalogNameLength");
	}

	public int getMaxRowSize() throws SQLException
	{
		return GetInt("getMaxRowSize");
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		return GetBoolean("doesMaxRowSizeIncludeBlobs");
	}

	public int getMaxStatementLength() throws SQLException
	{
		return GetInt("getMaxStatementLength");
	}

	public int getMaxStatements() throws SQLException
	{
		return GetInt("getMaxStatements");
	}

	public int getMaxTableNameLength() throws SQLException
	{
		return GetInt("getMaxTableNameLength");
	}

	public int getMaxTablesInSelect() throws SQLException
	{
		return GetInt("getMaxTablesInSelect");
	}

	public int getMaxUserNameLength() throws SQLException
	{
		return GetInt("getMaxUserNameLength");
	}

	public int getDefaultTransactionIsolation() throws SQLException
	{
		// The isolation level comes back as the server's number unchanged, to be compared with the
		// Connection TRANSACTION constants.
		return GetInt("getDefaultTransactionIsolation");
	}

	public boolean supportsTransactions() throws SQLException
	{
		return GetBoolean("supportsTransactions");
	}

	public boolean supportsTransactionIsolationLevel(int arg0) throws SQLException
	{
		// The level asked about is sent as decimal text after the name.
		return GetBoolean("supportsTransactionIsolationLevel", arg0);
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
	{
		return GetBoolean("supportsDataDefinitionAndDataManipulationTransactions");
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException
	{
		return GetBoolean("supportsDataManipulationTransactionsOnly");
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException
	{
		return GetBoolean("dataDefinitionCausesTransactionCommit");
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		return GetBoolean("dataDefinitionIgnoredInTransactions");
	}

	public ResultSet getProcedures(String arg0, String arg1, String arg2) throws SQLException
	{
		// Result set members send the same DBMETA_DATA kind as the text members but are read
		// through GetResultSet; a null pattern goes as the text null.
		return GetResultSet(DBMETA_DATA, "getProcedures", arg0, arg1, arg2);
	}

	public ResultSet getProcedureColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getProcedureColumns", arg0, arg1, arg2, arg3);
	}

	public ResultSet getTables(String arg0, String arg1, String arg2, String[] arg3) throws SQLException
	{
		// The table types array becomes one part: TABLE and VIEW are sent as TABLE,VIEW, and a
		// null array as null.
		return GetResultSet(DBMETA_DATA, "getTables", arg0, arg1, arg2, arg3);
	}

	public ResultSet getSchemas() throws SQLException
	{
		// Sent under the same name as getSchemas(String, String) below; only the number of parts
		// differs, one here and three there.
		return GetResultSet(DBMETA_DATA, "getSchemas");
	}

	public ResultSet getCatalogs() throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getCatalogs");
	}

	public ResultSet getTableTypes() throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getTableTypes");
	}

	public ResultSet getColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getColumns", arg0, arg1, arg2, arg3);
	}

	public ResultSet getColumnPrivileges(String arg0, String arg1, String arg2, String arg3) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getColumnPrivileges", arg0, arg1, arg2, arg3);
	}

	public ResultSet getTablePrivileges(String arg0, String arg1, String arg2) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getTablePrivileges", arg0, arg1, arg2);
	}

	public ResultSet getVersionColumns(String arg0, String arg1, String arg2) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getVersionColumns", arg0, arg1, arg2);
	}

	public ResultSet getPrimaryKeys(String arg0, String arg1, String arg2) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getPrimaryKeys", arg0, arg1, arg2);
	}

	public ResultSet getImportedKeys(String arg0, String arg1, String arg2) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getImportedKeys", arg0, arg1, arg2);
	}

	public ResultSet getExportedKeys(String arg0, String arg1, String arg2) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getExportedKeys", arg0, arg1, arg2);
	}

	public ResultSet getCrossReference(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) throws SQLException
	{
		// Six arguments plus the name make seven parts, kept in the order given: the primary
		// table's catalog, schema and name, then the foreign table's.
		return GetResultSet(DBMETA_DATA, "getCrossReference", arg0, arg1, arg2, arg3, arg4, arg5);
	}

	public ResultSet getTypeInfo() throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getTypeInfo");
	}

	public ResultSet getIndexInfo(String arg0, String arg1, String arg2, boolean arg3, boolean arg4) throws SQLException
	{
		// The two flags go as true or false after the three names.
		return GetResultSet(DBMETA_DATA, "getIndexInfo", arg0, arg1, arg2, arg3, arg4);
	}

	public boolean supportsResultSetType(int arg0) throws SQLException
	{
		// The result set type goes as decimal text, for example 1003 for TYPE_FORWARD_ONLY.
		return GetBoolean("supportsResultSetType", arg0);
	}

	public boolean supportsResultSetConcurrency(int arg0, int arg1) throws SQLException
	{
		// Type and concurrency go as two decimal parts, for example 1003 and 1007 for forward-only
		// and read-only.
		return GetBoolean("supportsResultSetConcurrency", arg0, arg1);
	}

	public boolean ownUpdatesAreVisible(int arg0) throws SQLException
	{
		// Each visibility and detection member sends a single result set type code after its name.
		return GetBoolean("ownUpdatesAreVisible", arg0);
	}

	public boolean ownDeletesAreVisible(int arg0) throws SQLException
	{
		return GetBoolean("ownDeletesAreVisible", arg0);
	}

	public boolean ownInsertsAreVisible(int arg0) throws SQLException
	{
		return GetBoolean("ownInsertsAreVisible", arg0);
	}

	public boolean othersUpdatesAreVisible(int arg0) throws SQLException
	{
		return GetBoolean("othersUpdatesAreVisible", arg0);
	}

	public boolean othersDeletesAreVisible(int arg0) throws SQLException
	{
		return GetBoolean("othersDeletesAreVisible", arg0);
	}

	public boolean othersInsertsAreVisible(int arg0) throws SQLException
	{
		return GetBoolean("othersInsertsAreVisible", arg0);
	}

	public boolean updatesAreDetected(int arg0) throws SQLException
	{
		return GetBoolean("updatesAreDetected", arg0);
	}

	public boolean deletesAreDetected(int arg0) throws SQLException
	{
		return GetBoolean("deletesAreDetected", arg0);
	}

	public boolean insertsAreDetected(int arg0) throws SQLException
	{
		return GetBoolean("insertsAreDetected", arg0);
	}

	public boolean supportsBatchUpdates() throws SQLException
	{
		return GetBoolean("supportsBatchUpdates");
	}

	public ResultSet getUDTs(String arg0, String arg1, String arg2, int[] arg3) throws SQLException
	{
		// The types array becomes one comma-joined part: {2000, 2002} is sent as 2000,2002.
		return GetResultSet(DBMETA_DATA, "getUDTs", arg0, arg1, arg2, arg3);
	}

	public boolean supportsSavepoints() throws SQLException
	{
		return GetBoolean("supportsSavepoints");
	}

	public boolean supportsNamedParameters() throws SQLException
	{
		return GetBoolean("supportsNamedParameters");
	}

	public boolean supportsMultipleOpenResults() throws SQLException
	{
		return GetBoolean("supportsMultipleOpenResults");
	}

	public boolean supportsGetGeneratedKeys() throws SQLException
	{
		return GetBoolean("supportsGetGeneratedKeys");
	}

	public ResultSet getSuperTypes(String arg0, String arg1, String arg2) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getSuperTypes", arg0, arg1, arg2);
	}

	public ResultSet getSuperTables(String arg0, String arg1, String arg2) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getSuperTables", arg0, arg1, arg2);
	}

	public ResultSet getAttributes(String arg0, String arg1, String arg2, String arg3) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getAttributes", arg0, arg1, arg2, arg3);
	}

	public boolean supportsResultSetHoldability(int arg0) throws SQLException
	{
		return GetBoolean("supportsResultSetHoldability", arg0);
	}

	public int getResultSetHoldability() throws SQLException
	{
		// The holdability comes back as the server's number, to compare with the ResultSet
		// holdability constants.
		return GetInt("getResultSetHoldability");
	}

	public int getDatabaseMajorVersion() throws SQLException
	{
		// Database versions come from the server, unlike the driver versions, which come from the
		// connection.
		return GetInt("getDatabaseMajorVersion");
	}

	public int getDatabaseMinorVersion() throws SQLException
	{
		return GetInt("getDatabaseMinorVersion");
	}

	public int getSQLStateType() throws SQLException
	{
		return GetInt("getSQLStateType");
	}

	public boolean locatorsUpdateCopy() throws SQLException
	{
		return GetBoolean("locatorsUpdateCopy");
	}

	public boolean supportsStatementPooling() throws SQLException
	{
		return GetBoolean("supportsStatementPooling");
	}

	public ResultSet getSchemas(String arg0, String arg1) throws SQLException
	{
		// Two parts follow the name here, against none for getSchemas() above.
		return GetResultSet(DBMETA_DATA, "getSchemas", arg0, arg1);
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
	{
		return GetBoolean("supportsStoredFunctionsUsingCallSyntax");
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException
	{
		return GetBoolean("autoCommitFailureClosesAllResultSets");
	}

	public ResultSet getClientInfoProperties() throws SQLException
	{
		// Takes no arguments, so only the name is sent, yet the answer is still read as a result
		// set.
		return GetResultSet(DBMETA_DATA, "getClientInfoProperties");
	}

	public ResultSet getFunctions(String arg0, String arg1, String arg2) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getFunctions", arg0, arg1, arg2);
	}

	public ResultSet getFunctionColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getFunctionColumns", arg0, arg1, arg2, arg3);
	}

	public ResultSet getPseudoColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException
	{
		return GetResultSet(DBMETA_DATA, "getPseudoColumns", arg0, arg1, arg2, arg3);
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException
	{
		// Like every boolean member, the answer depends wholly on the server's reply text.
		return GetBoolean("generatedKeyAlwaysReturned");
	}
}
