import com.code.common.excel.officeexport.excel.process.ExcelExportAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the calling application's part: exports a few records through the tagged template
 * export/templates/example.xls under the webRoot.root folder, and prints the path it wrote.
 */
public class ExportExample {
	/** A record with getters, as the application hands them in. */
	public static class Fruit {
		private final String name;
		private final int qty;
		private final double price;

		public Fruit(String name, int qty, double price) {
			this.name = name;
			this.qty = qty;
			this.price = price;
		}

		public String getName() {
			return name;
		}

		public int getQty() {
			return qty;
		}

		public double getPrice() {
			return price;
		}
	}

	public static void main(String[] args) throws Exception {
		List<Object> lstRecord = new ArrayList<Object>();
		lstRecord.add(new Fruit("apple", 3, 0.5));
		lstRecord.add(new Fruit("pear", 4, 2.0));
		lstRecord.add(new Fruit("fig", 5, 1.25));

		File objFile = new File(args.length > 0 ? args[0] : "target/example-export.xls");
		objFile.getAbsoluteFile().getParentFile().mkdirs();
		// creatExcelForRequest closes the stream once the workbook is written.
		new ExcelExportAdapter("fruit", "example.xls").creatExcelForRequest(lstRecord,
				new FileOutputStream(objFile));
		System.out.println(objFile.getAbsolutePath());
	}
}
