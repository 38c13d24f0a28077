/*
 * Generates Java source text into the inherited code buffer, keeping a stack of context variable
 * names that starts with "ctxi". declareVariable writes a typed declaration whose initializer
 * comes from appendCall, which renders each argument as Java text chosen by its runtime type.
 */
package FenbeTro;

import java.util.Stack;

class JavaCodeBuilder extends CodeBuilder
{
	
	/**
	 * The name of the default context for this builder.
	 */
	private static final String DEFAULT_CONTEXT = "ctxi";

	public JavaCodeBuilder()
	{
		contextStack.push(DEFAULT_CONTEXT);
	}

	/**
	 * Returns a name for this builder.
	 * 
	 * @return name string
	 */
	@Override
	public String getName()
	{
		return "Default Code Builder";
	}

	/**
	 * Returns the name of the current context. By default the current context
	 * is the default.
	 */
	public String currentContext()
	{
		return contextStack.peek();
	}

	public String pushContext()
	{
		// Names come from the stack depth: with only the default pushed, the first push gives
		// "ctxi_1" and the next "ctxi_2"; after a pop, the next push reuses the popped name.
		String val = DEFAULT_CONTEXT + "_" + contextStack.size();
		contextStack.push(val);
		return val;
	}

	public String popContext()
	{
		return contextStack.pop();
	}

	public CodeBuilder continueInContext()
	{
		return appendRaw(currentContext());
	}


	public String declareVariable(String clazz, Object... args)
	{
		String varName = newVariableName(clazz);
		code.append(clazz).append(" ").append(varName).append(" = ");
		appendCall(clazz, args);
		return varName;
	}

	public CodeBuilder appendCall(String objName, Object... args)
	{
		// "this" and "super" are emitted as plain calls, and every other name becomes a
		// constructor expression.
		if( !objName.equals("this") && !objName.equals("super") )
			code.append("new ");
		code.append(objName).append("(");
		if (args != null && args.length > 0)
		{
			for (int i = 0; i < args.length; i++)
			{
				if (i > 0)
				{
					code.append(", ");
				}
				Object value = args[i];
				if (value == null)
				{
					code.append("null");
				}
				else if (value instanceof String || value instanceof CodeString)
				{
					String valueStr = value.toString();
					// These two strings stay unquoted so they remain method calls in the generated
					// code; every other string or CodeString becomes a quoted literal.
					if (valueStr.equals("getFileBeingParsed()")
							|| valueStr.equals("getWorkingDirectory()"))
					{
						appendRaw(value.toString());
					}
					else
					{
						appendQuoted(value.toString());
					}
				}
				else if (value instanceof Boolean)
				{
					appendRaw(value.toString().toLowerCase());
				}
				else if (value instanceof CodeExpression)
				{
					appendRaw(((CodeExpression)value).text);
				}
				else 
				{
					// Any other type, such as a number, is written through its toString form.
					code.append(value);
				}
			}
		}
		code.append(")");

		return this;
	}
	

	private Stack<String> contextStack = new Stack<String>();
}
