package si.evlarix.myscans.services;

/**
 * Crop and OCR parameters passed from the binder to OcrTask.
 */
class OcrRequest {
    final MyScansWorkerService service;
    String imagePath;
    String language;
    float[] edges;
    float angle;
    int rotation;
    boolean enhance;

    OcrRequest(MyScansWorkerService service) {
        this.service = service;
    }

}
