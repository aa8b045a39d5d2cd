// Stand-in for JNBT's Tag: written for these plug-ins, not the library's code.
package org.jnbt;

public abstract class Tag {
	private final String name;

	public Tag(String name) { this.name = name; }

	public final String getName() { return name; }

	public abstract Object getValue();
}
