package navbuilder.sdk;

/**
 * A registered iset and the root value provider it gets when the registry is frozen.
 */
final class IsetEntry
{
	final VoiceTurnResolver iset;
	final ValueProvider root;

	IsetEntry(String name, ValueProvider root)
	{
		// The name is not stored; each entry gets a fresh resolver.
		this.iset = new VoiceTurnResolver();
		this.root = root;
	}
}
