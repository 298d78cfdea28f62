package unnamed;

/**
 * The stored options: the index of the chosen language.
 */
public final class Options {

	public int languageIndex;

}
