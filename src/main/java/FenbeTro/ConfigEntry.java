/*
 * Parses one setting request and answers typed reads of its value.
 */
package FenbeTro;

/** One configuration request: "Name" asks for a setting's value, "Name=Value" sets it. */
public class ConfigEntry
{
	final String name;
	final String value;

	public ConfigEntry(String setting)
	{
		// Splits at the first '=' only, so "a=b=c" gives name "a" and value "b=c"; both parts are
		// trimmed.
		int eq = setting.indexOf('=');
		name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
		value = eq < 0 ? null : setting.substring(eq + 1).trim();
	}

	public boolean isNamed(String other)
	{
		return name.equalsIgnoreCase(other);
	}

	public boolean isQuery()
	{
		return value == null;
	}

	public boolean booleanValue()
	{
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public int intValue()
	{
		return Integer.parseInt(value);
	}
}
