/*
 * Plain holder for two byte codes, two short coordinates and an int.
 */
package unnamed;

class Cell {
	byte kind;
	byte mode;
	short left;
	short top;
	int extra;

	private Cell() {
	}

	Cell(Cell inner) {
		this();
	}
}
