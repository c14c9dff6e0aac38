/*
 * Binds an in-memory H2 data source under jdbc/logins in the default JNDI context and looks it up
 * through LoginUtils. It runs a query that echoes a bound parameter, then checks that
 * closeConnection closes the result set, the statement and the connection.
 */
package inc.chaos.ejb.security.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class LoginUtilsDataSourceTest {

	@Test
	public void looksUpTheDataSourceAndClosesConnection() throws Exception {
		JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:mem:logins");
		// rebind replaces any earlier binding, so an existing name does not make the test fail.
		new InitialContext().rebind("jdbc/logins", h2);

		DataSource dataSource = LoginUtils.lookupDataSource("jdbc/logins");
		Connection con = dataSource.getConnection();
		PreparedStatement stmt = con.prepareStatement("SELECT CAST(? AS VARCHAR)");
		stmt.setString(1, "anna");
		ResultSet rs = stmt.executeQuery();
		rs.next();
		assertEquals("anna", rs.getString(1));

		LoginUtils.closeConnection(dataSource, con, stmt, rs);

		assertTrue(rs.isClosed() && stmt.isClosed() && con.isClosed());
	}
}
