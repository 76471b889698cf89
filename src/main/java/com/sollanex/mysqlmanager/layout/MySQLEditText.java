/*
 * An EditText for one column value. setColumn picks the keyboard type, line limit and hint from
 * the column's data type and default. setValue loads a value with the text watcher detached, and
 * later edits set a changed flag and post a validation run. That run checks the text with
 * MySQLDataType.validate and reports the outcome to an InputValidator, whose return value decides
 * whether the view recolours the text. getValue gives back the stored value until the user edits,
 * then the typed text, except while the view is disabled for over-long data.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.sollanex.mysqlmanager.R;
import com.sollanex.mysqlmanager.classes.MySQL;
import com.sollanex.mysqlmanager.classes.MySQLColumn;
import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.classes.MySQLDefaultValueType;

/**
 * Edit text for a MySQL column value. Input type and hint follow the column, and values that are too long
 * are shown truncated with editing disabled
 */
public class MySQLEditText extends AppCompatEditText {
	// Max text length before disabling
	public static final int MAX_DISPLAY_LENGTH = 500;

	// Other
	private MySQLColumn column = new MySQLColumn();
	/**
	 * After init this always holds an accept-all validator. Setting null makes the validation run
	 * return without checking.
	 */
	private InputValidator inputValidator;
	private boolean jsonVerified = false;
	/**
	 * The last object given to setValue. It is returned as is, keeping its original type, until
	 * the text is edited.
	 */
	private Object value = null;
	/**
	 * Set only by the text watcher and reset by setValue. Because setValue detaches the watcher
	 * while it writes, only later text changes set this flag.
	 */
	private boolean valueChanged = false;

	// Helpful
	private Handler handler;
	/**
	 * Posted to the handler instead of being called directly, so validation runs on a later pass
	 * of the message loop after the text change has finished.
	 */
	private Runnable runnableCorrectInput;
	private TextWatcher textWatcher;

	/*==================================================================================*/
	/* CONSTRUCTORS		  													MySQLEditText */
	/*==================================================================================*/

	public MySQLEditText(Context context) {
		super(context);
		init();
	}

	public MySQLEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads the first attribute of the MySQLEditText styleable as a column definition string.
		// It is null when the attribute is not set in XML.
		TypedArray styles = getContext().obtainStyledAttributes(attrs, R.styleable.MySQLEditText);
		String columnDefinition = styles.getString(0);
		styles.recycle();

		// init applies the default empty column, and the XML definition then replaces it.
		init();

		setColumn(new MySQLColumn(columnDefinition));
	}

	public MySQLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray styles = getContext().obtainStyledAttributes(attrs, R.styleable.MySQLEditText);
		String columnDefinition = styles.getString(0);
		styles.recycle();

		init();

		setColumn(new MySQLColumn(columnDefinition));
	}

	/*==================================================================================*/
	/* PRIVATE															INIT			*/
	/*==================================================================================*/

	private void init() {
		// Verify
		handler = new Handler();
		runnableCorrectInput = new Runnable() {
			@Override
			public void run() {
				// Skip if no validator is set
				if (inputValidator == null)
					return;

				// A null editable is validated as the empty string.
				final String value;
				if (getText() != null)
					value = getText().toString();
				else
					value = "";

				// Validate
				try {
					MySQLDataType.validate(
						getContext(),
						column,
						value);

					// The validator's return value decides whether this view applies the normal
					// text colour. Returning false leaves the colour unchanged, so a caller can
					// handle the display itself.
					if (inputValidator.inputValidated(true, ""))
						setTextColor(ResourcesCompat.getColor(
							getResources(),
							R.color.text,
							getContext().getTheme()));
				} catch (Exception e) {
					e.printStackTrace();

					// The exception message becomes the error text passed to the validator, or ""
					// when the message is null.
					String error;
					if (e.getMessage() != null)
						error = e.getMessage();
					else
						error = "";

					// Same rule as the success branch: the error colour is applied only if the
					// validator returns true.
					if (inputValidator.inputValidated(false, error))
						setTextColor(ResourcesCompat.getColor(
							getResources(),
							R.color.redDark,
							getContext().getTheme()));
				}
			}
		};
		textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires for user typing and for any text change made outside setValue, and each
				// change posts one more validation run.
				valueChanged = true;
				handler.post(runnableCorrectInput);
			}
		};
		addTextChangedListener(textWatcher);

		// Set column to initialise input type and hint
		setColumn(column);

		// Set default validator
		setInputValidator(new InputValidator() {
			@Override
			public boolean inputValidated(boolean validated, String message) {
				return true;
			}
		});
	}

	/*==================================================================================*/
	/* PROTECTED												ON DETACHED FROM WINDOW		*/
	/*==================================================================================*/

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes pending validation runs so none of them touch the view after it leaves the
		// window.
		if (handler != null)
			handler.removeCallbacks(runnableCorrectInput);
	}

	/*==================================================================================*/
	/* PUBLIC										GET INPUT VALIDATOR					*/
	/*==================================================================================*/

	public InputValidator getInputValidator() {
		return inputValidator;
	}

	/*==================================================================================*/
	/* PUBLIC										 SET INPUT VALIDATOR				*/
	/*==================================================================================*/

	public void setInputValidator(InputValidator inputValidator) {
		this.inputValidator = inputValidator;
	}

	/*==================================================================================*/
	/* PUBLIC												IS JSON VERIFIED				*/
	/*==================================================================================*/

	public boolean isJsonVerified() {
		return jsonVerified;
	}

	/*==================================================================================*/
	/* PUBLIC												SET JSON VERIFIED				*/
	/*==================================================================================*/

	public void setJsonVerified(boolean jsonVerified) {
		this.jsonVerified = jsonVerified;
	}

	/*==================================================================================*/
	/* PUBLIC													 SET COLUMN				*/
	/*==================================================================================*/

	public void setColumn(MySQLColumn column) {
		// Set column
		this.column = column;

		// Set single line
		setLines(1);
		// Every column starts single-line, and only the text, blob and JSON branches below raise
		// the limit, to 5 lines.
		setMaxLines(1);

		// Set input class
		MySQLDataType dataType = column.type.dataType;
		// Branches compare the upper-cased enum name. Any name not listed falls through to a plain
		// text keyboard.
		String dataTypeName = dataType.name().trim().toUpperCase();
		if (dataTypeName.equals("TINYINT")
			|| dataTypeName.equals("SMALLINT")
			|| dataTypeName.equals("MEDIUMINT")
			|| dataTypeName.equals("INT")
			|| dataTypeName.equals("INTEGER")
			|| dataTypeName.equals("BIGINT")) {
			// Unsigned integer columns get a digits-only keyboard, while signed ones also allow a
			// minus sign.
			if (column.type.unsigned)
				setInputType(InputType.TYPE_CLASS_NUMBER);
			else
				setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
		} else if (dataTypeName.equals("DECIMAL")
			|| dataTypeName.equals("NUMERIC")) {
			setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (dataTypeName.equals("FLOAT")
			|| dataTypeName.equals("DOUBLE")
			|| dataTypeName.equals("REAL")
			|| dataTypeName.equals("DOUBLE PRECISION")) {
			setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (dataTypeName.equals("BIT")) {
			setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (dataTypeName.equals("DATE")
			|| dataTypeName.equals("TIME")
			|| dataTypeName.equals("DATETIME")
			|| dataTypeName.equals("TIMESTAMP")) {
			setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (dataTypeName.equals("YEAR")) {
			setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (dataTypeName.equals("CHAR")
			|| dataTypeName.equals("VARCHAR")) {
			setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (dataTypeName.equals("BINARY")
			|| dataTypeName.equals("VARBINARY")) {
			setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (dataTypeName.equals("TINYTEXT")
			|| dataTypeName.equals("TEXT")
			|| dataTypeName.equals("MEDIUMTEXT")
			|| dataTypeName.equals("LONGTEXT")) {
			setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			setMaxLines(5);
		} else if (dataTypeName.equals("TINYBLOB")
			|| dataTypeName.equals("BLOB")
			|| dataTypeName.equals("MEDIUMBLOB")
			|| dataTypeName.equals("LONGBLOB")) {
			setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			setMaxLines(5);
		} else if (dataTypeName.equals("ENUM")) {
			setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (dataTypeName.equals("SET")) {
			setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (dataTypeName.equals("JSON")) {
			setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			setMaxLines(5);
		} else {
			setInputType(InputType.TYPE_CLASS_TEXT);
		}

		// Set hint of default value
		setHint("");
		// The hint is cleared first and then set from the default value type; for BY_DEFINITION it
		// shows the column's literal default. An auto-increment column overrides all of these, so
		// one with a NULL default shows the auto-increment hint instead of NULL.
		MySQLDefaultValueType valueType = column.getDefaultValueType();
		if (valueType == MySQLDefaultValueType.NONE) {
			setHint("");
		} else if (valueType == MySQLDefaultValueType.CURRENT_TIMESTAMP) {
			setHint("CURRENT_TIMESTAMP");
		} else if (valueType == MySQLDefaultValueType.NULL) {
			setHint("NULL");
		} else if (valueType == MySQLDefaultValueType.BY_DEFINITION) {
			setHint(column.defaultValue);
		}
		// Set auto increment hint
		if (column.isAutoIncrement()) {
			setHint(getResources().getString(R.string.Auto_increment));
		}
	}

	/*==================================================================================*/
	/* PUBLIC														IS EMPTY			*/
	/*==================================================================================*/

	public boolean isEmpty() {
		// Checks the displayed text, not the stored value. After setValue(null) the field shows
		// NULL, so it counts as non-empty.
		return getText() == null || getText().toString().length() == 0;
	}

	/*==================================================================================*/
	/* PUBLIC														GET VALUE			*/
	/*==================================================================================*/

	/**
	 * Returns current value based on what is viewed
	 *
	 * @return Current value
	 */
	public Object getValue() {
		// Example: after setValue(5) this returns Integer 5. After the user types 6 it returns the
		// String "6". While disabled because the data was too long, it returns the full original
		// value, not the truncated text.
		if (!valueChanged) {
			return value;
		} else if (isEnabled()) {
			final Editable editable = getText();
			if (editable == null) {
				return null;
			} else {
				return editable.toString();
			}
		} else {
			return value;
		}
	}

	/*==================================================================================*/
	/* PUBLIC													GET STRING VALUE		*/
	/*==================================================================================*/

	/**
	 * Returns the current value as a string. Returns null if the value is null or reads "null"
	 *
	 * @return Current value as string
	 */
	public String getStringValue() {
		Object value;
		String stringValue;

		value = getValue();
		if (value == null) {
			return null;
		} else {
			// Any value whose text reads null, ignoring case and surrounding spaces, maps to null.
			// For example " NULL " and a null value both return null.
			stringValue = String.valueOf(value);
			if (stringValue.trim().toLowerCase().equals("null"))
				return null;
			else
				return stringValue;
		}
	}

	/*==================================================================================*/
	/* PUBLIC												GET SQL QUERY VALUE				*/
	/*==================================================================================*/

	/**
	 * Returns the current value formatted for use in a MySQL query, according to the column's data type
	 *
	 * @return MySQL column value
	 */
	public String getSQLQueryValue() {
		// Formats whatever getValue returns, so an unedited value keeps its original type when it
		// is turned into query text.
		return MySQL.getQueryValue(
			column.type.dataType,
			getValue());
	}

	/*==================================================================================*/
	/* PUBLIC														SET VALUE			*/
	/*==================================================================================*/

	/**
	 * Sets the value to display. Values longer than MAX_DISPLAY_LENGTH are truncated and the view is disabled
	 *
	 * @param value Generic value (int, string, etc)
	 */
	public void setValue(Object value) {
		// Value
		this.value = value;
		valueChanged = false;

		// The watcher is detached so that the setText calls below neither mark the value as
		// changed nor post validation from inside the watcher.
		removeTextChangedListener(textWatcher);

		if (value != null) {
			// The length limit is checked against this converted string, not the raw value.
			final String encodedValue = MySQL.correctReceivedValue(
				column.type,
				String.valueOf(value));
			// Example: a 600-character result shows its first 500 characters and disables editing,
			// while getValue keeps returning the full 600-character value.
			if (encodedValue.length() > MAX_DISPLAY_LENGTH) {
				super.setText(encodedValue.substring(0, MAX_DISPLAY_LENGTH));
				super.setEnabled(false);
				super.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(
							getContext(),
							getContext().getString(R.string.Editing_disabled_data_too_long),
							Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				super.setText(encodedValue);
				super.setEnabled(true);
				super.setOnClickListener(null);
			}
		} else {
			// A null value is shown as the literal text NULL, which getStringValue maps back to
			// null if the user leaves or types it.
			super.setText("NULL");
			super.setEnabled(true);
			super.setOnClickListener(null);
		}

		addTextChangedListener(textWatcher);

		// Validation is still posted once even though the watcher was detached, so the loaded
		// value gets checked and coloured.
		handler.post(runnableCorrectInput);
	}

	/*==================================================================================*/
	/* INTERFACE								ON INPUT VALIDATION | INPUT VALIDATOR	*/
	/*==================================================================================*/

	public interface InputValidator {
		/**
		 * Return true to let the view apply its own normal or error text colour for this result.
		 */
		boolean inputValidated(boolean validated, String message);
	}
}
