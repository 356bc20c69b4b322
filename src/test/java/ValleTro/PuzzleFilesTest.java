/*
 * Reads each puzzle resource file as text and checks every section. A section holds the count
 * after its marker, then that many lines of small integers. The last two numbers of a line give
 * the answer slot (1-4) and the row count. The cells must fit a listed board layout, and the four
 * answers must differ.
 */
package ValleTro;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** The puzzle files as IqTest.loadPuzzle reads them */
public class PuzzleFilesTest {

	static final String [] FILES = { "smiley", "cake", "hand", "bus", "abacus", "books", "intruder", "arrow", "dice",
		"digit", "numbers", "domino", "rose_window", "square3x3", "cards", "band", "manpower", "clock", "square4x4",
		"square3x3x9" };

	/** Cells and rows that lay out on the 240x320 board, as { cells, rows } */
	static final List<String> LAYOUTS = Arrays.asList( "3 1", "3 2", "5 2", "7 2", "5 3", "8 3" );

	@Test
	public void everyFileHoldsEnoughWellFormedPuzzlesInEverySection() throws Exception {
		for( String name : FILES ) {
			final String text = read( "/" + name + ".txt" );
			final boolean intruder = name.equals( "intruder" );
			// Numbers per cell or answer: three for dice, two for digit, domino and square4x4, one
			// elsewhere.
			final int perCell = name.equals( "dice" ) ? 3 : name.matches( "digit|domino|square4x4" ) ? 2 : 1;
			// intruder has a single section of at least 40 lines; the others have three sections,
			// with at least 5, 3 and 2 lines.
			final String [] markers = intruder ? new String [] { "!" } : new String [] { "!", "#", "$" };
			final int [] least = intruder ? new int [] { 40 } : new int [] { 5, 3, 2 };
			for( int m = 0; m < markers.length; m++ ) {
				final String where = name + " " + markers[ m ];
				final int at = text.indexOf( markers[ m ] );
				assertTrue( where + " is missing", at >= 0 );
				// Lines are split on CRLF with trailing empty entries kept; lines[0] is the count
				// written right after the marker.
				final String [] lines = text.substring( at + 1 ).split( "\r\n", -1 );
				final int count = Integer.parseInt( lines[ 0 ] );
				assertTrue( where + " is too short", count >= least[ m ] && lines.length > count );
				for( int l = 1; l <= count; l++ ) {
					// Each number is a non-negative integer or -1 to -9, with single spaces
					// between numbers.
					assertTrue( where + " line " + l, lines[ l ].matches( "(-[1-9]|\\d+)( (-[1-9]|\\d+))*" ) );
					final String [] n = lines[ l ].split( " " );
					final int rows = Integer.parseInt( n[ n.length - 1 ] ), slot = Integer.parseInt( n[ n.length - 2 ] );
					// Cells on the board: drop slot and rows (and one more number for intruder),
					// divide by perCell, and drop the four answers. With perCell 1, 9 numbers give
					// 9 - 2 - 4 = 3 cells, which with rows 1 is layout "3 1".
					final int cells = ( n.length - 2 - ( intruder ? 1 : 0 ) ) / perCell - 4;
					assertTrue( where + " line " + l + ": too many numbers", n.length <= 35 );
					assertTrue( where + " line " + l + ": slot " + slot, slot >= 1 && slot <= 4 );
					assertTrue( where + " line " + l + ": layout", intruder ? cells == 4 : LAYOUTS.contains( cells + " " + rows ) );
					final HashSet<String> answers = new HashSet<String>();
					for( int a = 0; a < 4; a++ )
						answers.add( String.join( " ", Arrays.copyOfRange( n, n.length - 2 - ( 4 - a ) * perCell, n.length - 2 - ( 3 - a ) * perCell ) ) );
					assertEquals( where + " line " + l + ": four different answers", 4, answers.size() );
				}
			}
		}
	}

	static String read( String path ) throws Exception {
		InputStream in = PuzzleFilesTest.class.getResourceAsStream( path );
		assertNotNull( path + " is missing", in );
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for( int b; ( b = in.read() ) != -1; )
			bytes.write( b );
		// ISO-8859-1 maps each byte to one char, so the markers and CRLF are found as written.
		return bytes.toString( "ISO-8859-1" );
	}
}
