// Stand-in for JNBT's EndTag: written for these plug-ins, not the library's code.
package org.jnbt;

public final class EndTag extends Tag {
	public EndTag() { super(""); }

	@Override
	public Object getValue() { return null; }
}
