/*
 * Holds one record of five values, set by the constructor with no checks and read through getters;
 * log_fecha is a String, and log_reg is an Integer that may be null.
 */
package mx.com.miritix.keplermovil.clases;

public class LogError {

    private String log_alias_tabla;
    private String log_tabla;
    private String log_error;
    private String log_fecha;
    private Integer log_reg;

    public LogError(String log_alias_tabla, String log_tabla, String log_error, String log_fecha, Integer log_reg) {
        this.log_alias_tabla = log_alias_tabla;
        this.log_tabla = log_tabla;
        this.log_error = log_error;
        this.log_fecha = log_fecha;
        this.log_reg = log_reg;
    }

    public String getLog_alias_tabla() {
        return log_alias_tabla;
    }

    public String getLog_error() {
        return log_error;
    }

    public String getLog_fecha() {
        return log_fecha;
    }

    public Integer getLog_reg() {
        return log_reg;
    }
}
