package FenbeTro;

import java.sql.ParameterMetaData;
import java.util.List;

/** A stored procedure (a .RSB script of ScriptCatalog): its inputs, then its outputs, as parameters. */
public class CallableInfo {
	private final String name;
	private final List<ColumnInfo> inputs;
	private final List<ColumnInfo> outputs;

	public CallableInfo(String name, List<ColumnInfo> inputs, List<ColumnInfo> outputs) {
		this.name = name;
		this.inputs = inputs;
		this.outputs = outputs;
	}

	public String getName() { return name; }
	public int getParameterCount() { return inputs.size() + outputs.size(); }

	/** 0-based: the inputs come first, then the outputs. */
	public ColumnInfo getParameter(int index) {
		return index < inputs.size() ? inputs.get(index) : outputs.get(index - inputs.size());
	}

	public int getParameterMode(int index) {
		return index < inputs.size() ? ParameterMetaData.parameterModeIn : ParameterMetaData.parameterModeOut;
	}

	public List<ColumnInfo> getInputs() { return inputs; }
	public List<ColumnInfo> getOutputs() { return outputs; }
}
