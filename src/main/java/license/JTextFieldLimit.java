/*
 * Limits the key field to limit characters by installing a document whose insertString drops any
 * insert that would overflow.
 */
package license;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Caja de texto de la clave que no acepta más de limit caracteres
 */
public class JTextFieldLimit extends JTextField {
	private static final long serialVersionUID = 1L;

	public JTextFieldLimit(int columns, final int limit) {
		super(columns);
		setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			@Override
			public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
				// An insert is all or nothing: with limit 8 and 5 characters stored, pasting five
				// more is dropped whole, not cut to three, and a null string is ignored.
				if (str != null && getLength() + str.length() <= limit) {
					super.insertString(offset, str, attr);
				}
			}
		});
	}
}
