<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>What's new</title></head>
<body>
<h3>New lessons</h3>
<p>Draw a bus: <a href="/draw/4">Bus</a></p>
<p>More drawing: <a href="app:com.example.painter">Painter</a></p>
</body>
</html>
