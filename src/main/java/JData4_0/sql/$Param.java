/*
 * Holds one bound parameter: its 1-based index, SQL type code, direction (0 input, 1 output, 2
 * both), null flag, value bytes and scale.
 */
package JData4_0.sql;

public class $Param {

	public int nParamIndex;

	public int nDataType;

	public byte nIOType;

	public boolean bIsNull;

	public byte[] bValue;




	public int scale;			// numeric scale, sent in the parameter header for driver type 1



	/**
	 * The copy gets its own value array, filled byte by byte, so changing it leaves this one
	 * untouched; a null value stays null.
	 */
	public $Param Copy() {
		$Param param = new $Param();
		int nLoop;

		param.nParamIndex = nParamIndex;
		param.nDataType = nDataType;
		param.nIOType = nIOType;
		param.bIsNull = bIsNull;
		param.scale = scale;

		if (bValue == null) {
			return param;
		}

		int nLength = bValue.length;

		param.bValue = new byte[nLength];

		for (nLoop=0; nLoop < nLength; nLoop++ ) {
			param.bValue[nLoop] = bValue[nLoop];
		}

		return param;
	}
}
