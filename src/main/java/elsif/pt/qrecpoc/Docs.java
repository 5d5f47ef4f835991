/*
 * Holds one document's type, number, date, total and balance as public fields.
 */
package elsif.pt.qrecpoc;

public class Docs {
    public String Tipo = "";
    public String Numero = "";
    public String Data = "";
    public double TotalDoc = 0;
    public double SaldoDoc =0;
}
