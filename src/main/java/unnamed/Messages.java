package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class Messages {

	private static Hashtable messages;
	/**
	 * Set when the last line read ended with '\r', so that the '\n' of a "\r\n" pair ends no
	 * second, empty line.
	 */
	private static boolean afterCR;
	
	/**
	 * Initializes localized messages set according to the current
	 * system locale (J2ME microedition.locale system property)
	 * and MIDlet's resources.
	 * 
	 * @return true if locale specific messages set has been loaded and initialized, 
	 *         false if there were errors.
	 */
	private final static boolean initFromSystemLocale() {
		return init(System.getProperty("microedition.locale"));
	}
	
	/**
	 * Initializes localized messages set according to the specified system locale 
	 * and MIDlet's resources. The specified locale should be a 5 character string
	 * consisting of the language code (2 lowercase characters), a literal '-' and
	 * the country code (2 uppercase characters), like "en-US". This string is 
	 * internally used to locate appropriate MIDlet resources. If the specified 
	 * locale is not recognized this method looks for default messages set.
	 * 
	 * @param locale the specific system locale
	 * @return true if locale specific messages set has been loaded and initialized, 
	 *         false if there were errors. 
	 */
	public final static boolean init(String locale) {
		InputStream in = null;
		Class midlet = Runtime.getRuntime().getClass();
		try {
		
			if(locale != null && locale.length() > 1) {			
				// try to load locale specific messages set
				int p = "/GUI/messages.properties".lastIndexOf('.');
				String prefix = "/GUI/messages.properties".substring(0, p);
				String extension = "/GUI/messages.properties".substring(p);
				String suffix = locale.replace('-', '_');
				in = midlet.getResourceAsStream(prefix + "_" + suffix + extension);
				if(in == null) {
					suffix = suffix.substring(0, 2);
					in = midlet.getResourceAsStream(prefix + "_" + suffix + extension);
				}
			}
			
			// fallback to default resource
			if(in == null) {
				in = midlet.getResourceAsStream("/GUI/messages.properties");
			}

			// check if we have input stream with messages
			if(in != null) {
				messages = new Hashtable();
				load(in);
				return true;
			} else {
				// no messages resource available
				String message = "Error when initializing localization support, reason: {0}";
				Object[] arguments = new Object[] { 
						"No messages found"
				};
				formatArgument(message, arguments);
				return false;
			}
		
		} catch(Exception e) {
			e.printStackTrace();
			String message = "Error when initializing localization support, reason: {0}";
			Object[] arguments = new Object[] { 
					e.getMessage()
			};
			formatArgument(message, arguments);
			return false;
		} finally {
			// The stream is closed whether the messages were read or not.
			try {
				if(in != null) in.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks for a message with the specified identifier and returns
	 * formatted message as a string. The returned string is constructed
	 * from information in message with identifier id. The string may have
	 * fixed and variable elements. The variable field elements
	 * are specified by placing curly braces {} in the string:
	 * <br>
	 * <code>
	 * An example is {0} {1}
	 * </code>
	 * <br>
	 * In the above example the first variable element is denoted
	 * by {0} and the second variable element is denoted by {1}.
	 * The initial text and the space between the two variable fields
	 * comprise the constant format elements. The subsequent parts
	 * of this section will refer to variable elements as arguments
	 * since they represent arguments, given in the <code>arguments</code> 
	 * parameter, to the formatting operation.
	 * <p>
	 * Any curly brace within an unquoted pattern must begin a variable element. 
	 * The argument number inside the curly braces must be a nonnegative integer 
	 * that is smaller than the length of the <code>arguments</code> array.
	 * For example, if the <code>arguments</code> array is of length two, 
	 * then the only argument numbers allowed are 0 and 1. The formatting operation 
	 * will replace all occurrences of a particular argument number with 
	 * the same object.
	 * <p>
	 * If an argument is <code>null</code>, it is formatted as "???".
	 * If the message with the specified <code>id</code> is not found
	 * the string "???" will be returned.
	 * 
	 * @param id the message identifier.
	 * @return the formatted message as a string.
	 */
	public final static String getMessage(String id) {
		return format(id, null);
	}

	/**
	 * Initializes this static utility class with messages in the specified
	 * input stream.
	 * <p>
	 * Messages should be stored in Java properties (name/value pairs)
	 * file. The assignments in the text file comprising a resource 
	 * properties file take one of the following forms:
	 * <br>
	 * <pre>
	 * key = value
	 * key : value
	 * key value
	 * </pre>
	 * <p>
	 * In these lines, <code>key</code> denotes the key and <code>value</code> 
	 * denotes the element to be associated with the key. Whitespace before and
	 * after keys is ignored.  Note that an important difference between the 
	 * first forms and the last form is that after the key there is whitespace 
	 * but no separator.  Whitespace is only allowed as a separator if it is not 
	 * at the beginning of a line. Empty lines, empty keys or empty values are 
	 * allowed.
	 * <p>
	 * As with other strings in a Java source file, the strings in a resource 
	 * file may contain Unicode escape sequences. A Unicode escape sequence 
	 * starts with the characters backslash (indicating an escape) and u (the 
	 * letter u), followed by hexadecimal digits (a digit, one of the letters 
	 * a through f, or one of the letters A through F) that specify the Unicode 
	 * encoding of the character. For example, the following resource bundles 
	 * express the equivalent values for key "H":
	 * <br>
	 * <pre>
	 * H = H<code></code>\u0048
	 * </pre>
	 * <p>
	 * In key-value pairs, following C escapes are recognized:
	 * <ul>
	 * <li>'\t' - tab (&#92;u0009</li>
	 * <li>'\n' - newline (&#92;u000a)</li>
	 * <li>'\f' - form feed (&#92;u000c)</li>
	 * <li>'\r' carriage return (&#92;u000d)</li>
	 * <li>'<code>\</code>u' - unicode code preceding hexadecimal unicode form</li>
	 * </ul>  
	 * 
	 * @param in the input stream to be used for message initialization.
     * @throws IOException reading operation failed.
	 */
	private final static synchronized void load(InputStream in) throws IOException {		
		InputStreamReader props = new InputStreamReader(in);
		String line;
		while( (line = readLine(props)) != null) {
			if (line.length() > 0) {
				
				int len = line.length();
				int key = 0;
				while (key < len && "\u0020\u0009\r\n\f".indexOf(line.charAt(key)) != -1) key++;
				// blank line?
				if (key == len) continue;

				char c = line.charAt(key);
				// comment?
				if ((c  == '#') || (c  == '!')) continue;

				// find line continuation
				while (isLineContinued(line)) {
					// this line is continued, get next line and concatenate
					String next = readLine(props);
					if (next == null) next = "";
					String loppedLine = line.substring(0, len - 1);
					int startIndex = 0;
					while (startIndex < next.length() && "\u0020\u0009\r\n\f".indexOf(next.charAt(startIndex)) != -1) startIndex++;
					next = next.substring(startIndex, next.length());
					line = loppedLine+next;
					len = line.length();
				}

				int limit = key;
				while (limit < len) {
					c = line.charAt(limit);
					if (c == '\\') { limit++; } 
					else if ("\u0009\r\n\f\u0020=:".indexOf(c) != -1) { break; }
					limit++;
				}
				int separator = limit;

				while (separator < len && "\u0020\u0009\r\n\f".indexOf(line.charAt(separator)) != -1) separator++;

				if (separator < len && "=:".indexOf(line.charAt(separator)) != -1) separator++;

				while (separator < len && "\u0020\u0009\r\n\f".indexOf(line.charAt(separator)) != -1) separator++;

				String slotKey = line.substring(key, limit);
				String slotValue =  (limit < len) ? line.substring(separator, len): "";

				String unescapedKey = unescape (slotKey);
				String unescapedValue = unescape (slotValue);
				messages.put(unescapedKey, unescapedValue);
			}
		}
	}
	
	private final static String readLine(InputStreamReader reader) throws IOException {
		StringBuffer line = new StringBuffer("");
		int i = -1;
		while((i = reader.read()) != -1) {
			if(afterCR) {
				afterCR = false;
				if((char) i == '\n') continue;
			}
			if((char) i == '\r' || (char) i == '\n') {
				afterCR = (char) i == '\r';
				return line.toString();
			} else {
				line.append((char) i);
			}
		}
		if(line.length() > 0) {
			return line.toString();
		}
		return null;
	}
	
	private final static boolean isLineContinued(String line) {
		// find line continuation
		int slashCount = 0;
		int index = line.length() - 1;
		while (index >= 0 && line.charAt(index--) == '\\') {
			slashCount++;
		}
		if (slashCount % 2 == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * Converts encoded &#92;uxxxx to unicode chars
	 * and changes special saved chars to their original forms
	 */
	private final static String unescape(String line) {

		int stop = line.length();
		StringBuffer text = new StringBuffer(stop);

		int i = 0;
		while (i < stop) {

			char ch = line.charAt(i++);
			if (ch == '\\') {
				ch = line.charAt(i++);
				if (ch == 'u') {
					// Read the xxxx
					int value = 0;

					for (int digit = 0; digit < 4; digit++) {
						ch = line.charAt(i++);
						switch (ch) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + ch - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + ch - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + ch - 'A';
							break;
						default:
							return "???";
						}
					}
					text.append((char) value);
					continue;

				} else {
					if (ch == 't') ch = '\t';
					else if (ch == 'r') ch = '\r';
					else if (ch == 'n') ch = '\n';
					else if (ch == 'f') ch = '\f';
				}
			}
			text.append(ch);
		}
		return text.toString();
	}
	
	/*
	 * Formats the message with the given identifier, replacing each
	 * {n} element with the matching argument.
	 */
	private final static String format(String identifier, Object[] arguments) {		
		if(messages == null) {
			if(initFromSystemLocale() == false) {
				return "???";
			}
		}
		StringBuffer result = new StringBuffer();
		// find the message
		String message =(String)messages.get(identifier);
		if(message == null) {
			return "???";
		}
		int braced = 0;
		int open = -1;
		int close = 0;
		int lastLength = message.length();
		for (int i = 0; i < lastLength; i++) {
			if (message.charAt(i) == '{') {
				if (++braced == 1) {
					open = i;
					result.append(message.substring(close, i));
					close = i;
				}
			} 
			if (message.charAt(i) == '}') {
				if (braced == 1) {
					result.append(formatArgument(message.substring(
							open + 1, i), arguments));
					open = -1;
					close = i + 1;
				}
				braced--;
			}
		}
		if (braced > 0) {
			result.append(formatArgument(message.substring(open + 1), arguments));
		} else {
			result.append(message.substring(close));
		}
		return result.toString();
	}
	
	/*
	 * Formats an single argument.
	 */
	private final static String formatArgument(String index, Object[] arguments) {
		try {
			int i = Integer.parseInt(index);
			if (arguments != null && i >= 0
					&& i < arguments.length && arguments[i] != null)
				return arguments[i].toString();
			else
				return "???";
		} catch (NumberFormatException e) {
			return "???";
		}
	}
}
