/*
 * Holds HTTP connection fields, request key/value arrays and a table of score slots. Building it
 * sizes that table from the screen height and fills it with empty records.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public class Connector {
	GameState game;
	String baseUrl = null;
	public String[] keys = null;
	public String[] values = null;
	public static String tag = "";
	
	InputStream input = null;
	HttpConnection connection = null;
	String lastUrl = null;
	
	public SaveRecord[] slots;
	public int slotCount;
	public static String target = "910000000000";

	public int retries = 0;

	public HttpConnection pendingConnection = null;

	public static boolean enabled = true;


	public Connector(GameState state) {
		this.game = state;
		// Screens taller than 290 pixels get room for 10 scores and others get 5. For example, a
		// height of 320 gives 10 slots. The limit is written to the static ScoreScreen.maxScores,
		// so it is shared.
		if (game.screenHeight > 290)
			ScoreScreen.maxScores = 10;
		else
			ScoreScreen.maxScores = 5;
		this.slots = new SaveRecord[ScoreScreen.maxScores];
		// A byte counter is enough here because the count is at most 10.
		for (byte i = 0; i < ScoreScreen.maxScores; i++) {
			this.slots[i] = new SaveRecord();
		};
	};
	
}
