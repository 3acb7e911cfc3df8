package me.VelnoBex.StaffEssentials;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * SQL implementation into the plugin
 *
 */
public class SESql {

	/**
	 * After construction enabled only ever goes from true to false. Any SQL error calls disable,
	 * and callers then fall back to the YAML files.
	 */
	boolean enabled = false;
	FileConfiguration fc = StaffEssentials.getInstance().getConfig();

	String ip, port, database, user, pass, table, url;

	Connection con;

	/**
	 * Initiate a new SQL object
	 */
	public SESql() {
		enabled = fc.getBoolean("SQLEnabled");
		ip = fc.getString("SQLIP");
		port = fc.getString("SQLPort");
		database = fc.getString("SQLDatabase");
		pass = fc.getString("SQLPassword");
		user = fc.getString("SQLUsername");
		table = fc.getString("SQLTable").toLowerCase();
		this.openConnection();
	}

	/**
	 * Open the connection to the SQL database
	 */
	public void openConnection() {
		if (enabled) {
			// The connection is opened once and reused; while con is set, repeated calls do
			// nothing.
			if (con == null) {
				url = "jdbc:mysql://" + ip + ":" + port + "/" + database;
				this.debug("Attempting to connect to SQLDatabase...");
				this.debug("Connection URL: " + url);
				this.debug("Username: " + user);

				try {
					con = DriverManager.getConnection(url, user, pass);
					this.debug("Successfully connected to the SQL Database!");
				} catch (SQLException e) {
					this.debug("Failed to connect to database!");
					// After disabling, the update calls below do nothing, because update checks
					// enabled.
					this.disable();
				}
				// Schema: one row per uuid, holding all of that player's reports as a single
				// comma-joined string of up to 5000 characters.
				this.update("CREATE DATABASE IF NOT EXISTS " + database);
				this.update("CREATE TABLE IF NOT EXISTS " + table
						+ " (`uuid` VARCHAR(36) NOT NULL DEFAULT ''," + "`reports` VARCHAR(5000) NOT NULL DEFAULT '')");
			}
		}
	}

	/**
	 * Close the connection to the SQL database
	 */
	public void closeConnection() {
		if (con != null) {
			try {
				con.close();
				// Reset so the next openConnection reconnects.
				con = null;
			} catch (SQLException e) {
				this.debug("Error while closing connection to database!");
				this.disable();
			}
		}
	}

	public void debug(String message) {
		// Writes to standard output rather than the plugin logger.
		System.out.println("[StaffEssentials SQL] " + message);
	}

	/**
	 * Add a piece of data to the database
	 * 
	 * @param pd
	 *            the PlayerData instance to fetch the UUID from
	 * @param message
	 *            the report message to apply to the UUID
	 * @param reporter
	 *            the reporter to add to the UUID
	 * @return true if the action was successful
	 */
	public boolean addData(PlayerData pd, String message, String reporter) {
		if (enabled) {
			// getReports inserts a row for this UUID if none exists, so the UPDATE below has a row
			// to change.
			this.getReports(pd.id);

			try {
				String r = "";
				// Existing entries each get a trailing comma, then the new one follows, e.g. "a:X"
				// plus "b:Y" gives "a:X,b:Y". A comma inside a message is escaped as "\,".
				for (String report : this.getReports(pd.id)) {
					r = r + escape(report) + ",";
				}
				r = r + escape(message) + ":" + reporter;
				PreparedStatement s = con.prepareStatement("UPDATE `" + table + "` SET reports=? WHERE uuid=?");
				s.setString(1, r);
				s.setString(2, pd.id.toString());
				s.executeUpdate();
				s.close();
				return true;
			} catch (SQLException e) {
				this.debug("Error while updating player data");
				this.disable();
			}
		}

		return false;
	}

	/**
	 * Remove a report from the player data
	 * 
	 * @param pd
	 *            The PlayerData object to retrieve the given UUID from
	 * @param number
	 *            The number of report in the list to remove
	 * @return true if action was successful
	 */
	public boolean removeData(PlayerData pd, int number) {
		if (enabled) {
			this.getReports(pd.id);

			try {
				List<String> reports = this.getReports(pd.id);
				// An out-of-range number throws IndexOutOfBoundsException, which is not a
				// SQLException, so it reaches the caller.
				reports.remove(number);
				// Every entry gets a trailing comma, e.g. "a:X,b:Y,"; split drops trailing empty
				// strings when reading.
				String r = "";
				for (String report : reports) {
					r = r + escape(report) + ",";
				}
				PreparedStatement s = con.prepareStatement("UPDATE `" + table + "` SET reports=? WHERE uuid=?");
				s.setString(1, r);
				s.setString(2, pd.id.toString());
				s.executeUpdate();
				s.close();
				return true;
			} catch (SQLException e) {
				this.debug("Error while updating player data");
				this.disable();
			}
		}

		return false;
	}

	/**
	 * Get the list of reports for the given UUID
	 * 
	 * @param id
	 *            The UUID to get the reports from
	 * @return The list of reports
	 */
	public List<String> getReports(UUID id) {
		this.openConnection();

		List<String> reports = new ArrayList<String>();
		String response = "";
		if (enabled) {
			Statement s = this.createStatement();
			try {
				// createStatement answers null when it failed, which counts as a failed fetch.
				if (s == null) throw new SQLException("No statement");
				ResultSet rs = s.executeQuery("SELECT * FROM `" + table + "` WHERE uuid='" + id.toString() + "';");

				// Missing row: seed it from this player's YAML reports, so file data moves into
				// the table on first access; this call answers with what was seeded.
				if (!rs.next()) {
					String r = "";
					for (String report : new PlayerData(id).fc.getStringList("Reports")) {
						r = r + escape(report) + ",";
					}
					PreparedStatement insert = con
							.prepareStatement("INSERT INTO `" + table + "` (`uuid`, `reports`) VALUES (?, ?)");
					insert.setString(1, id.toString());
					insert.setString(2, r);
					insert.executeUpdate();
					insert.close();
					response = r;
				} else {
					response = rs.getString("reports");
				}
				rs.close();
				s.close();
			} catch (SQLException e) {
				e.printStackTrace();
				this.debug("Error when fetching data!");
				this.disable();
			}
		}

		// Empty entries, such as the one that split gives for an empty response, are left out. An
		// escaped comma "\," stays inside its entry.
		for (String s : response.split("(?<!\\\\),")) {
			if (!s.isEmpty()) {
				reports.add(s.replace("\\,", ","));
			}
		}

		if (!enabled) {
			// Once SQL has turned itself off the files take over. Reads fc directly rather than
			// PlayerData.getReports, which would call back into this method while SQL is enabled.
			return new PlayerData(id).fc.getStringList("Reports");
		}

		return reports;
	}

	/**
	 * Creates a new <code>Statement</code> for this connection
	 * 
	 * @return The <code>Statement</code> of this connection to the database
	 */
	public Statement createStatement() {
		try {

			return con.createStatement();
		} catch (SQLException e) {
			this.debug("Error creating statement!");
			this.disable();
			return null;
		}
	}

	/**
	 * Update the database with data
	 * 
	 * @param update
	 *            The update to make to the SQL
	 */
	public void update(String update) {
		if (enabled) {
			this.openConnection();
			try {
				Statement s = con.createStatement();
				s.executeUpdate(update);
				s.close();
			} catch (SQLException e) {
				this.debug("Error while updating MySQL data!");
				this.disable();
			}
		}
	}

	/**
	 * Escapes the commas of a report, so that a comma in its message does not split it; every
	 * report ends in the reporter's name, so no backslash comes before the comma that ends it.
	 */
	String escape(String report) {
		return report.replace(",", "\\,");
	}

	/**
	 * Disable the MySQL so no queries are run to the database
	 */
	public void disable() {
		this.enabled = false;
		// Nothing here turns SQL back on; that needs a new SESql.
		this.debug("Disabling sql...");
	}
}
